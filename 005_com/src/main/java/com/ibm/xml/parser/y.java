/*
 * Supports only the "XML" feature, in any letter case, with a null version or exactly "1.0".
 */
package com.ibm.xml.parser;

import org.w3c.dom.DOMImplementation;

final class y implements DOMImplementation {
  public boolean hasFeature(String feature, String version) {
    if (!feature.equalsIgnoreCase("XML")) {
      return false;
    }
    return version == null || version.equals("1.0");
  }
}
