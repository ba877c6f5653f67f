/*
 * Checked exception reporting that BDD or filter XML could not be opened, parsed or read into the
 * caches.
 */
package com.bellalix.browserhawk;

public class XmlLoadException extends Exception {
    public XmlLoadException() { super(); }
    public XmlLoadException(String reason) {
        super( reason );
    }
}
