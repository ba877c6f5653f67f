/*
 * Unchecked error raised when the account XML configuration is invalid.
 */
package com.bellalix.reports;

public class ConfigException extends RuntimeException {

    public ConfigException(String m) {
        super(m);
    }

    public ConfigException() {
    }
}
