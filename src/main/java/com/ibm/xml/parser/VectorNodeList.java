/*
 * Presents a Vector as a DOM NodeList; the length and indexed items read the vector live, so later
 * changes to it show through.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class VectorNodeList implements NodeList {

    //
    // NodeList methods
    //

    public int getLength() {
        return items.size();
    }

    public Node item(int index) {
        try {
            // Each element is cast to Node, so the vector must hold only nodes.
            return (Node)items.elementAt(index);
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }       
    }

    //
    // Package methods
    //

    /** Constructor. */
    VectorNodeList(Vector items) {
        this.items = items;
    }

    //
    // Private data
    //

    Vector items;

} // class VectorNodeList
