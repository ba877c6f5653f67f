package com.ibm.xml.parser;

/**
 * An entity declaration as EntityTable keeps it: by node name, in the parameter or the general
 * table.
 */
interface EntityDeclaration {
    String getNodeName();

    boolean isParameter();
}
