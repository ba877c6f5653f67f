/*
 * Decides whether a referring URL's host belongs to an account's allowed domains, which are parsed
 * from allow elements. A missing block or an empty list becomes a single wildcard that admits
 * everything.
 */
package com.bellalix.reports;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

class Domains {
    private static String WILDCARD = "*";

    private List domains;

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[Domains ").append(domains).append("]");
        return b.toString();
    }

    public Domains() {
    }

    boolean isAllowedDomain(String refString) {
        // A missing referrer is allowed through.
        if (refString == null)
            return true;

        // If the wildcard domain is configured, we allow it through.
        if (domains.contains(WILDCARD))
            return true;

        try {
            URL url = new URL(refString);
            String refDomain = url.getHost();
            // Both sides are lowercased, which makes the match case-insensitive.
            refDomain = refDomain.toLowerCase();
            for (Iterator iter = domains.iterator(); iter.hasNext();) {
                String allowedDomain = (String) iter.next();
                allowedDomain = allowedDomain.toLowerCase();
                if (refDomain.equals(allowedDomain) || refDomain.endsWith("." + allowedDomain))
                    return true;
            }
            // Loopback hosts and .local names pass whatever the list says.
            if (refDomain.equals("127.0.0.1") || refDomain.equals("localhost"))
                return true;
            if (refDomain.endsWith(".local"))
                return true;
        } catch (MalformedURLException e) {
            // Malformed referrers are allowed through.
            return true;
        }
        return false;
    }

    static Domains parseDomains(Element root) {
        Domains domains = new Domains();
        List domainList = new ArrayList();
        if (root != null) {
            // The trimmed text of each allow element is one domain entry, and duplicates are kept.
            for (Iterator domainsIter = root.getChildren("allow").iterator(); domainsIter.hasNext();) {
                Element le = (Element) domainsIter.next();
                domainList.add(le.getTextTrim());
            }
            // A domains element with no allow children behaves the same as having no element at
            // all.
            if (domainList.size() == 0)
                domainList.add(WILDCARD);
        } else {
            domainList.add(WILDCARD);
        }
        domains.setDomains(domainList);
        return domains;
    }

    void setDomains(List domains) {
        this.domains = domains;
    }
}
