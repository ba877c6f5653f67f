/*
 * Holds an account's feature list in either allow mode or deny mode, parsed from allow or deny
 * children. In allow mode a feature passes if it is listed; in deny mode it passes only if it is
 * not listed. A wildcard entry matches every name in either mode.
 */
package com.bellalix.reports;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

class Features {
    private static String WILDCARD = "*";

    private boolean allow;
    private List features;

    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[Features (").append(allow ? "allow" : "deny").append(") ").append(features).append("]");
        return b.toString();
    }

    public Features() {
    }

    boolean isAllowed(String feature) {
        if (allow) {
            return features.contains(feature) || features.contains(WILDCARD);
        }
        // In deny mode a wildcard blocks every feature: deny ["*"] returns false for any name.
        return !(features.contains(feature) || features.contains(WILDCARD));
    }

    static Features parseFeatures(Element root) {
        Features features = new Features();
        List featureList = new ArrayList();
        Iterator items = null;
        if (root != null) {
            List allowChildren = root.getChildren("allow");
            List denyChildren = root.getChildren("deny");
            // Mixing allow and deny children is rejected because the mode is a single flag for the
            // whole list.
            if (allowChildren.size() != 0 && denyChildren.size() != 0) {
                throw new ConfigException("The <features> element can have only <allow> or <deny> children but not both.");
            }
            if (denyChildren.size() > 0) {
                features.setAllow(false);
                items = denyChildren.iterator();
            } else {
                features.setAllow(true);
                items = allowChildren.iterator();
            }
            for (; items.hasNext();) {
                Element le = (Element) items.next();
                featureList.add(le.getTextTrim());
            }
            // An empty list, including an element with no children, becomes allow-all, so an empty
            // deny block blocks nothing.
            if (featureList.size() == 0) {
                features.setAllow(true);
                featureList.add(WILDCARD);
            }
            features.setFeatures(featureList);
        } else {
            features.setAllow(true);
            featureList.add(WILDCARD);
            features.setFeatures(featureList);
        }
        return features;
    }

    void setFeatures(List features) {
        this.features = features;
    }

    void setAllow(boolean allow) {
        this.allow = allow;
    }
}
