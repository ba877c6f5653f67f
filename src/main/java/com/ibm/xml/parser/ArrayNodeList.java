package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class ArrayNodeList implements NodeList {

    //
    // Data
    //

    Node[] nodes;

    //
    // Constructors
    //

    /** Constructs from array. */
    ArrayNodeList(Node[] nodes) {
        // Keeps the caller's array, not a copy, so element changes show in this list.
        this.nodes = nodes;
    }

    //
    // NodeList methods
    //

    /** Returns the length. */
    public int getLength() {
        return nodes.length;
    }

    /** Returns the item at the specified index. */
    public Node item(int index) {
        try {
            // An index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
            return nodes[index];
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }
    }

} // class ArrayNodeList
