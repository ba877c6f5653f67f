/*
 * Maps limit names to integers, taking each key from a child element's name and each value from
 * its trimmed text.
 */
package com.bellalix.reports;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

class Limits {
    private static final int MISSING_VALUE = -1;

    private Map limits;

    public Limits() {
    }

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[Limits ").append(limits).append("]");
        return b.toString();
    }

    int getLimit(String key) {
        Integer v = (Integer) limits.get(key);
        // Example: with <pages>500</pages>, getLimit("pages") is 500 and getLimit("rows") is -1.
        if (v == null)
            return MISSING_VALUE;
        return v.intValue();
    }

    boolean hasLimit(String key) {
        Integer v = (Integer) limits.get(key);
        // A zero limit counts as absent, so hasLimit("pages") is false for <pages>0</pages> even
        // though getLimit returns 0.
        if (v == null || v.intValue() == 0)
            return false;
        return true;
    }

    static Limits parseLimits(Element root) {
        Limits limits = new Limits();
        Map limitsMap = new HashMap();
        if (root != null) {
            for (Iterator limitsIter = root.getChildren().iterator(); limitsIter.hasNext();) {
                Element le = (Element) limitsIter.next();
                String key = le.getName();
                String value = le.getTextTrim();
                try {
                    // A repeated element name overwrites the earlier value. Blank or non-integer
                    // text makes valueOf throw, which becomes a ConfigException naming the key.
                    limitsMap.put(key, Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    throw new ConfigException("Limit value for '" + key + "' is not an integer: " + value);
                }
            }
        }
        limits.setLimits(limitsMap);
        return limits;
    }

    void setLimits(Map limits) {
        this.limits = limits;
    }
}
