/*
 * NodeList over the given Vector itself, not a copy, so later changes to that vector show through.
 */
package com.ibm.xml.parser;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class r_2 implements NodeList {

  Vector a;

  public int getLength() {
    return a.size();
  }

  public Node item(int i) {
    return (Node) a.elementAt(i);
  }

  r_2(Vector vector) {
    a = vector;
  }
}
