/*
 * Builds one account's settings from an XML element and answers access questions by handing them
 * to its domain, limit and feature sets. parseAccount is the only shown path that fills the
 * fields. An Account made with the no-argument constructor has null domains, limits and features,
 * so the delegating checks need a parsed instance.
 */
package com.bellalix.reports;

import org.jdom.Element;

class Account {
    static final int DEFAULT_DURATION = 92;

    private String id;
    private Domains domains;
    private Limits limits;
    private String key;
    private Features features;
    private int duration;

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[Account id=").append(id).append(" key=").append(key).append(" duration=").append(
                this.getDuration()).append(" ").append(domains).append(" ").append(limits).append(" ").append(features)
                .append("]");
        return b.toString();
    }

    public Account() {
    }

    int getDuration() {
        // A stored duration of zero or less falls back here, so a parsed "0" or "-5" reads back as
        // 92.
        if (duration <= 0)
            return DEFAULT_DURATION;
        return duration;
    }

    int getLimit(String key) {
        return limits.getLimit(key);
    }

    boolean isFeatureAllowed(String feature) {
        return features.isAllowed(feature);
    }

    boolean hasLimit(String key) {
        return limits.hasLimit(key);
    }

    boolean isDomainAllowed(String refString) {
        return domains.isAllowedDomain(refString);
    }

    boolean matchesKey(String k) {
        // An account with no key element has a null key and so matches no key at all, null
        // included.
        return key != null && key.equals(k);
    }

    String getId() {
        return id;
    }

    static Account parseAccount(Element root) {
        Account a = new Account();
        String id = root.getAttributeValue("id");
        if (id == null)
            throw new ConfigException("Each account needs an id attribute");
        // Ids are lowercased at parse time, so "ACME" and "acme" become the same id.
        a.setId(id.toLowerCase());
        a.setKey(root.getChildText("key"));
        a.setDomains(Domains.parseDomains(root.getChild("domains")));
        a.setLimits(Limits.parseLimits(root.getChild("limits")));
        a.setFeatures(Features.parseFeatures(root.getChild("features")));
        String durationValue = root.getChildText("duration");
        // A missing duration element passes null to parseInt, which throws and lands in the catch;
        // non-numeric text does the same.
        try {
            a.setDuration(Integer.parseInt(durationValue));
        } catch (Exception e) {
            a.setDuration(DEFAULT_DURATION);
        }
        return a;
    }

    private void setDuration(int d) {
        duration = d;
    }

    private void setFeatures(Features features) {
        this.features = features;
    }

    private void setLimits(Limits limits) {
        this.limits = limits;
    }

    private void setDomains(Domains domains) {
        this.domains = domains;
    }

    private void setKey(String key) {
        this.key = key;
    }

    protected void setId(String id) {
        this.id = id;
    }
}
