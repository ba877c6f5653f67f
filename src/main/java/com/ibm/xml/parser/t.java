/*
 * NodeList over a fixed Node array; item throws for indices outside it.
 */
package com.ibm.xml.parser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class t implements NodeList {

  Node a[];

  public int getLength() {
    return a.length;
  }

  public Node item(int i) {
    return a[i];
  }

  t(Node anode[]) {
    a = anode;
  }
}
