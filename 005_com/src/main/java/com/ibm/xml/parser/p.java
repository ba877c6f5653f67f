/*
 * DOM Notation node that always reports a null parent; cloning creates a new notation from fields
 * a and b rather than copying fields.
 */
package com.ibm.xml.parser;

import org.w3c.dom.Node;
import org.w3c.dom.Notation;

class p extends q implements Notation {
  public Node getParentNode() {
    return null;
  }

  public Node cloneNode(boolean flag) {
    a();
    p notationnode = (p) e.createNotation(a, b).c();
    // The clone is given this node's factory.
    notationnode.setFactory(getFactory());
    return notationnode;
  }

  p(String name, mc documentclass) {
    super(name, documentclass);
  }
}
