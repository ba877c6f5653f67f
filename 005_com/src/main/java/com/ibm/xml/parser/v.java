package com.ibm.xml.parser;

import java.util.Vector;

class v extends cc {

  String d;
  String b;
  int c;
  Vector a;

  /**
   * Only elements that NameUtil.matchName accepts are appended, in visit order, to the caller's vector.
   */
  public void visitElementPre(w e) throws Exception {
    if (!NameUtil.matchName(e, c, b, d)) {
      return;
    }
    a.addElement(e);
  }

  v(Vector vector, int nodetype, String nodename, String urn) {
    a = vector;
    c = nodetype;
    b = nodename;
    d = urn;
  }
}
