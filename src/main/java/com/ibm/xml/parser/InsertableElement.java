/*
 * Holds an element name with an insertable flag and an error code; error instances carry the
 * marker name " *ERROR* ", which toString checks to decide whether to print the code.
 */
package com.ibm.xml.parser;

public class InsertableElement {

    public boolean insertable = false;
    public String name;
    public int errorCode = -1;

    public InsertableElement(String elementName, boolean b) {
        name = elementName;
        insertable = b;
        errorCode = -1;
    }

    /**
     * Error instances use the marker name, are marked insertable and keep the given code; ordinary
     * instances always get -1.
     */
    public InsertableElement(int ec) {
        name = " *ERROR* ";
        insertable = true;
        errorCode = ec;
    }

    public InsertableElement(String elementName) {
        this(elementName, false);
    }

    public String toString() {
        // Calling equals on the literal keeps a null name from throwing.
        if (" *ERROR* ".equals(name)) {
            return "InsertableElement[\"" + name + "\", " + insertable + ", " + errorCode + "]";
        }
        return "InsertableElement[\"" + name + "\", " + insertable + "]";
    }
}
