/*
 * Collects matching elements during a tree walk: a traversal calls visitElementPre for each
 * element, and every element that NameUtil.matchName accepts for the stored mode, namespace URI
 * and local name is appended to the caller's vector in visit order.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import java.util.Vector;

class ElementCollector extends NodeVisitor {

    //
    // Data
    //

    Vector matches;
    int matchMode;
    String namespaceUri;
    String localName;

    //
    // Constructors
    //
    
    ElementCollector(Vector matches, int matchMode,
                     String namespaceUri, String localName) {
        // The vector is kept by reference, so matches show up in the caller's own list as the walk
        // proceeds.
        this.matches = matches;
        this.matchMode = matchMode;
        this.namespaceUri = namespaceUri;
        this.localName = localName;
    }

    //
    // NodeVisitor methods
    //

    /** Visits an element. */
    public void visitElementPre(ElementImpl element) throws Exception {
        try
        {
            if (NameUtil.matchName(element, matchMode,
                                   namespaceUri, localName)) {
                matches.addElement(element);
            }
        } catch (PassThroughException ptEx) {
            throw ptEx;
        } 
    }
    
} // class ElementCollector
