package com.ibm.xml.parser;

/**
 * Naming view of a node that NameUtil.matchName reads when matching.
 */
public interface NamedNode {
    String createExpandedName();

    String getUniversalName();

    String getNSName();

    String getNSLocalName();

    String getName();
}
