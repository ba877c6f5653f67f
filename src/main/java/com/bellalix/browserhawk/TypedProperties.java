package com.bellalix.browserhawk;

import java.util.Properties;

/**
 * Allows property objects to return ints, longs, and booleans.
 * These allow a default value to be supplied for when the value
 * is missing or invalid.
 */
public
class TypedProperties extends Properties {
    public
    boolean getBooleanProperty( String key, boolean defaultValue ) {
        // Null or empty gives the default. Any other text except "true" in any case gives false,
        // not the default.
        String value = this.getProperty( key );
        if ( value == null || value.equals( "" ) )
        return defaultValue;
        return Boolean.valueOf( value ).booleanValue();
    }
    public
    long getLongProperty( String key, long defaultValue ) {
        try {
            // A missing key passes null to parseLong, which throws NumberFormatException. Missing,
            // non-numeric, padded or out-of-range values therefore all give the default.
            return Long.parseLong( this.getProperty( key ) );
        } catch ( NumberFormatException nfe ) {
            return defaultValue;
        }
    }
    public
    int getIntProperty( String key, int defaultValue ) {
        // Same rule as getLongProperty, with the int range.
        try {
            return Integer.parseInt( this.getProperty( key ) );
        } catch ( NumberFormatException nfe ) {
            return defaultValue;
        }
    }
}
