/*
 * Represents a DTD notation node. Cloning syncs the node, then asks the owning document to create
 * a fresh notation with the same name and public ID, and gives the copy this node's factory; a
 * notation never reports a parent.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import org.w3c.dom.Node;
import org.w3c.dom.Notation;

class NotationImpl extends NamedNodeImpl implements Notation {

    // ----------------------------------------------------------------------------
    //
    // NOTATION METHODS
    //
    // ----------------------------------------------------------------------------

    //
    // Node method
    //
    
    public Node cloneNode(boolean deep) { 
        try {
            // Called before nodeName and publicId are read for the copy.
            sync();
            // createNotation returns a wrapper whose getNode() yields the NotationImpl; the deep
            // flag is ignored, since only the name and public ID are copied.
            NotationImpl newObj = (NotationImpl)document.createNotation(nodeName, publicId).getNode();
                                                        
            newObj.setFactory(getFactory());

            return newObj;        
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }        
    }

    public Node getParentNode() {
            // Returns null wherever the notation is held.
            return null;
    }

    
    
    // -----------------------------------------------------------------------------
    //
    // CONSTRUCTOR METHODS
    //
    // -----------------------------------------------------------------------------

    /*internal*/ NotationImpl(String name, NodeFactory factory) {
        super(name, factory);
    }
}
