/*
 * Account variant whose key, limit and feature checks answer no and whose limit is zero, while the
 * domain check still answers yes; a null id is stored as "(not provided)".
 */
package com.bellalix.reports;

class DenyAllFilter extends Account {

    boolean matchesKey(String k) { return false; }
    boolean hasLimit(String k) { return false; }
    boolean isFeatureAllowed(String f) { return false; }
    boolean isDomainAllowed(String d) { return true; }
    int getLimit(String k) { return 0; }

 
    DenyAllFilter(String id) {
        if (id != null) setId(id);
        else setId("(not provided)");
    }
}
