package com.bellalix.reports;

/**
 * Takes the accounts XML, each time it is read anew.
 */
public interface AccountSource {
    boolean update(String xml);
}
