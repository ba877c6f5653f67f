/*
 * Unchecked exception, carrying no message, that the stats classes catch and rethrow.
 */
package com.bellalix.browser;

public class StatsException extends RuntimeException {

    public StatsException() {
    }
}
