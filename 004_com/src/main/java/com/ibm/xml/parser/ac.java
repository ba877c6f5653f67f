/*
 * Declares one callback that takes a w and an attribute name and returns a w.
 */
package com.ibm.xml.parser;

public interface ac {
    w handleNoRequiredAttribute(w node, String attributeName);
}
