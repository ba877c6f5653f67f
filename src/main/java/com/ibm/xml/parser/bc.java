package com.ibm.xml.parser;

/**
 * Naming view of a node that dc.matchName reads when matching.
 */
public interface bc {
    String createExpandedName();

    String getUniversalName();

    String getNSName();

    String getNSLocalName();

    String getName();
}
