/*
 * A CDATA section node with DOM node type 4 and node name "#cdata-section". equals compares only
 * the character data of another CDATASection and ignores the deep flag. clone builds its copy from
 * getText() through the factory held in e, then gives the copy this node's factory.
 */
package com.ibm.xml.parser;

import org.w3c.dom.CDATASection;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;

public class db extends n implements CDATASection {
    public db(String text) {
        super(text);
    }

    public String getNodeName() {
        return "#cdata-section";
    }

    public short getNodeType() {
        return 4;
    }

    public synchronized boolean equals(Node node, boolean deep) {
        if (node == null)
            return false;
        if (!(node instanceof CDATASection))
            return false;
        CharacterData characterData = (CDATASection) node;
        String str1 = getData();
        String str2 = characterData.getData();
        return str1.equals(str2);
    }

    public synchronized Object clone() {
        a();
        zc copy = (db) this.e.createCDATASection(getText());
        copy.setFactory(getFactory());
        return copy;
    }
}
