/*
 * Account variant that answers yes to every key, limit, feature and domain check, reports an
 * Integer.MAX_VALUE limit, and keeps the given id.
 */
package com.bellalix.reports;

class AcceptAllFilter extends Account {

    boolean matchesKey(String k) { return true; }
    boolean hasLimit(String k) { return true; }
    boolean isFeatureAllowed(String f) { return true; }
    boolean isDomainAllowed(String d) { return true; }
    int getLimit(String k) { return Integer.MAX_VALUE; }

 
    AcceptAllFilter(String id) {
       setId(id);
    }
}
