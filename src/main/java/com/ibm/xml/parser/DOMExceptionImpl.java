/*
 * A package-private DOMException subclass that passes its code and message straight through.
 */
package com.ibm.xml.parser;

import org.w3c.dom.DOMException;

class DOMExceptionImpl extends DOMException {
    DOMExceptionImpl(short code, String message) {
        super(code, message);
    }
}
