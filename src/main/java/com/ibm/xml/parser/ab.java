package com.ibm.xml.parser;

import org.w3c.dom.DOMException;

/**
 * DOMException subclass that passes its code and message through unchanged.
 */
class ab extends DOMException {
    ab(short code, String message) {
        super(code, message);
    }
}
