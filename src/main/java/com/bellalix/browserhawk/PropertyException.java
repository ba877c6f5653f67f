/*
 * Checked exception thrown by PropertyUtils when introspecting, converting or setting properties
 * fails.
 */
package com.bellalix.browserhawk;

public class PropertyException extends Exception {

    public PropertyException (String message) {
        super(message);
    }

    public PropertyException () {
        super();
    }
}
