/*
 * Keeps parameter entity declarations and general entity declarations in two separate tables keyed
 * by node name.
 */
package com.ibm.xml.parser;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

class oc implements Serializable {

  private Hashtable a;
  private Hashtable b = new Hashtable();

  /**
   * Returns the general-entity table itself rather than a copy, so changes the caller makes show
   * up here.
   */
  Hashtable a() {
    return b;
  }

  Enumeration b() {
    return a.elements();
  }

  Enumeration c() {
    return b.elements();
  }

  EntityDeclaration a(String parm) {
    return (EntityDeclaration) a.get(parm);
  }

  EntityDeclaration b(String parm) {
    return (EntityDeclaration) b.get(parm);
  }

  /**
   * Picks the table by isParameter(). The first declaration of a name wins: adding a second
   * parameter entity "x" returns false and keeps the first one.
   */
  boolean a(EntityDeclaration parameterEntity) {
    String nodename = parameterEntity.getNodeName();
    if (parameterEntity.isParameter()) {
      if (a.containsKey(nodename)) {
        return false;
      } else {
        a.put(nodename, parameterEntity);
      }
    } else {
      if (b.containsKey(nodename)) {
        return false;
      } else {
        b.put(nodename, parameterEntity);
      }
    }
    return true;
  }

  oc() {
    a = new Hashtable();
  }

}
