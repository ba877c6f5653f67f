/*
 * Stores DTD entity declarations in two hash tables keyed by node name, one for parameter entities
 * and one for general entities. addDeclaration routes each declaration by isParameter() and keeps
 * the first declaration of a name, so later duplicates are refused; lookups and enumerations read
 * the same tables.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

class EntityTable implements Serializable {
    
    /**
     * Hands out the live general-entity table rather than a copy, so a caller's changes affect
     * later lookups and enumerations.
     */
    Hashtable getEntityTable()
    {
        return entities;
    }

    Enumeration getParameterElements() {
        return parameters.elements();
    }

    Enumeration getEntityElements() {
        return entities.elements();
    }

    EntityDeclaration getParameter(String name) {
        try {
            // Returns null when no parameter entity has that name.
            return (EntityDeclaration)parameters.get(name);
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }        
    }

    EntityDeclaration getEntity(String name) {
        try {
            return (EntityDeclaration)entities.get(name);
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }        
    }

    /*internal*/ boolean addDeclaration(EntityDeclaration decl) {
        try {
            
            String nodeName = decl.getNodeName();
            // A parameter entity and a general entity may share a name, because each kind is
            // checked only against its own table.
            if(decl.isParameter()) {
                if(parameters.containsKey(nodeName)) {
                    // The duplicate is dropped, the first declaration stays in place, and false
                    // tells the caller.
                    return false;
                } else {
                    parameters.put(nodeName, decl);
                }
            } else {
                if(entities.containsKey(nodeName)) {
                    return false;
                } else {
                    entities.put(nodeName, decl);
                }
            }
        
            return true;
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }        
    }

    //private
    private Hashtable parameters;
    private Hashtable entities = new Hashtable();

    EntityTable() {
        parameters = new Hashtable();
    }

}
