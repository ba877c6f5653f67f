/*
 * Checks whether a NamedNode matches a name under one of three modes chosen by an int: plain name,
 * namespace plus local name, or namespace only. The constants hold the same values as the case
 * labels.
 */
package com.ibm.xml.parser;

public class NameUtil {
    public static final int MATCH_NAME = 0;

    public static final int MATCH_NS_AND_LOCAL = 2;

    public static final int MATCH_NS = 4;

    public static boolean matchName(NamedNode target, int matchType, String nsName, String name) {
        boolean matched;
        try {
            matched = false;
            // Any matchType other than 0, 2 or 4 reaches no case, so the method returns false.
            switch (matchType) {
                // In mode 0 the wildcard "*" matches any node without reading its name.
                case 0:
                    if (name.equals("*"))
                        return true;
                    matched = target.getName().equals(name);
                    break;
                case 2:
                    // A null nsName matches only nodes whose getNSName() is also null, and the
                    // local names must also be equal.
                    matched = (nsName == null ? target.getNSName() == null : nsName.equals(target.getNSName())) && name.equals(target.getNSLocalName());
                    break;
                case 4:
                    matched = nsName.equals(target.getNSName());
                    break;
            }
            return matched;
        } catch (com.bellalix.browserhawk.ProbeRuntimeException probeRuntimeException) {
            throw probeRuntimeException;
        }
    }
}
