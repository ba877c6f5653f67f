/*
 * Tests a string against a wildcard pattern in which '*' matches any run of characters, '?' any
 * one character, '#' one decimal digit and '[...]' a character group with ranges, '!' negation and
 * (x) escapes. matchPattern first tries shortcuts for a few common pattern shapes. It then runs a
 * general scan: a '\0' sentinel is appended to both strings, and each string character goes to
 * matchNextToken, which returns the rest of the pattern or null. Rewinding to the last star uses
 * the g_ fields, which matchPattern resets on each call, so calls on one instance must not
 * overlap.
 */
package com.bellalix.browserhawk;

public class MatchLogic {

    /**
     * Rest of the pattern starting at the most recent star that matchNextToken tried; the general
     * scan rewinds to it when a later token fails.
     */
    String g_pSavePat = "";
    String g_pSaveStr = "";
    /**
     * Set once a star with something after it has been tried, and stays set for the rest of the
     * call; it enables the rewind in matchPattern.
     */
    boolean g_bMatchStar = false;

    /**
     * Returns false when either argument is null, and true for the pattern "*" against any string;
     * when bCaseSensitive is false, letters are compared after Character.toLowerCase.
     */
    public final boolean matchPattern(String pStr, String pPat, boolean bCaseSensitive) {
        g_bMatchStar = false;
        g_pSaveStr = null;
        g_pSavePat = null;

        if (!(pStr == null || pPat == null)) {
            if (pPat.equals("*")) {
                return true;
            }

            char aStr[] = pStr.toCharArray();
            char aPat[] = pPat.toCharArray();
            int nLen = pPat.length();

            // Two-character prefix shortcut, e.g. "Mo*" against "Mozilla". The result is decided
            // here only when neither leading pattern char is '*', '?', '#', '[' or ']'; otherwise it
            // falls through.
            if (nLen == 3 && aPat[2] == '*' && aStr.length >= 2) {
                if (charEqual(aPat[0], aStr[0], bCaseSensitive) && charEqual(aPat[1], aStr[1], bCaseSensitive)) {
                    return true;
                } else if (aPat[0] == '*' || aPat[0] == '?' || aPat[0] == '#' || aPat[0] == '[' || aPat[0] == ']' || aPat[1] == '*' || aPat[1] == '?' || aPat[1] == '#' || aPat[1] == '[' || aPat[1] == ']') {
                    ;
                } // fall through
                else {
                    return false;
                }
            }
            // handle common case of "*string*" -- no groups, wildcards or stars in the middle
            if (nLen > 0 && aPat[0] == '*' && aPat[nLen - 1] == '*') {
                boolean bSimple = true;
                // Backslash is not checked here, so it counts as a plain character; e.g. "*ab*"
                // stays simple and becomes a substring search for "ab", and "**" searches for the
                // empty string, which indexOf finds at 0.
                for (int i = 1; i < nLen - 1; i++) {
                    if (aPat[i] == '*' || aPat[i] == '?' || aPat[i] == '#' || aPat[i] == '[' || aPat[i] == ']') {
                        bSimple = false;    // not a simple "*string*" case
                        break;
                    }
                }

                if (bSimple) {
                    if (pStr.indexOf(pPat.substring(1, nLen - 1)) != -1) {
                        return true;
                    }
                    if (!bCaseSensitive) {
                        if (pStr.toLowerCase().indexOf(pPat.toLowerCase().substring(1, nLen - 1)) != -1) {
                            return true;
                        }
                    }
                    // A simple pattern is decided here, so a miss never reaches the general scan.
                    return false;
                }
            }

            // handle very common case of '*\[xx\]*'
            if (nLen == 8 && aPat[0] == '*' && aPat[1] == '\\' && aPat[2] == '[' && aPat[5] == '\\' && aPat[6] == ']' && aPat[7] == '*') {
                // Example: pattern "*\[en\]*" searches for "[en]", found at index 8 in "Mozilla
                // [en] x"; a miss falls through to the next shortcut and the general scan rather
                // than returning false.
                if (pStr.indexOf("[" + aPat[3] + aPat[4] + "]") != -1) {
                    return true;
                }
                if (!bCaseSensitive) {
                    if (pStr.toLowerCase().indexOf("[" + Character.toLowerCase(aPat[3]) + Character.toLowerCase(aPat[4]) + "]") != -1) {
                        return true;
                    }
                }
            }
            // handle very common case of '*\[xx*\]*'
            if (nLen == 9 && aPat[0] == '*' && aPat[1] == '\\' && aPat[2] == '[' && aPat[5] == '*' && aPat[6] == '\\' && aPat[7] == ']' && aPat[8] == '*') {
                int idx = pStr.indexOf("[" + aPat[3] + aPat[4]);

                // Needs "[" plus the two pattern characters and some ']' after that position, e.g.
                // "*\[en*\]*" accepts "x [en-US] y".
                if (idx != -1 && pStr.lastIndexOf("]") > idx) {
                    return true;
                }
                if (!bCaseSensitive) {
                    String tstr = pStr.toLowerCase();

                    char a1 = Character.toLowerCase(aPat[3]);
                    char a2 = Character.toLowerCase(aPat[4]);

                    idx = tstr.indexOf("[" + a1 + a2);
                    if (idx != -1 && tstr.lastIndexOf("]") > idx) {
                        return true;
                    }
                }
            }

            // more general case
            pPat = pPat + '\0';
            pStr = pStr + '\0';
            char ch = '\0';
            int sidx = 0;
            // Index in pStr just past the character the current star is taking; a rewind sets sidx
            // back to it.
            int nStarIdx = 0;

            // Example: "*ab" on "aab": the first 'a' matches the 'a' after the star, the second
            // 'a' fails against 'b', the pattern rewinds to the star with sidx 1, then 'a' and 'b'
            // match and pattern and string end together.
            while (pPat != null) {
                ch = pStr.charAt(sidx++);
                if (ch == '\0') {
                    break;
                }

                // Each pass consumes one string character. On a mismatch after a '*', the pattern
                // rewinds to that star and sidx returns to just past the character the star last
                // tried, so the star absorbs one more character.
                if (pPat.charAt(0) == '*') {
                    nStarIdx = sidx;
                }
                pPat = matchNextToken(ch, pPat, bCaseSensitive);
                // If no star has been tried, pPat stays null, the loop ends and the result is
                // false.
                if (null == pPat) {
                    if (g_bMatchStar) { // try star backup
                        pPat = g_pSavePat;
                        sidx = nStarIdx;
                    }
                }
            }

            if (pPat == null) {
                return false;
            }

            // Pattern and string were used up together.
            if (pPat.charAt(0) == '\0' && ch == '\0') {
                return true;
            }

            // Only one trailing star may be left over, since it matches the empty remainder.
            if (pPat.charAt(0) == '*') {
                if (pPat.charAt(1) == '\0') {
                    return true;
                }
            }

            return false;
        }
        return false;
    }

    /**
     * Matches one string character against the token at the head of pPat and returns the pattern
     * after that token, or null on a mismatch. A star that is the last token returns pPat
     * unchanged so it keeps taking characters; any other star records itself for rewinding, tries
     * ch on the following token and, if that fails, also returns pPat, meaning the star took ch.
     */
    final String matchNextToken(char ch, String pPat, boolean bCaseSensitive) {
        char pc;
        String s;

        pc = pPat.charAt(0);

        switch (pc) {
            case '*':
                s = pPat.substring(1);
                if (s.charAt(0) == '\0') {
                    return pPat;
                }

                g_bMatchStar = true;
                g_pSavePat = pPat;
                s = matchNextToken(ch, s, bCaseSensitive);
                if (s == null) {
                    return pPat;
                } else {
                    return s;
                }
            case '?':
                return pPat.substring(1);
            // The pattern is used up while the string still has a character, so the match fails.
            case '\0':
                return null;
            case '[':
                return matchGroup(ch, pPat.substring(1), bCaseSensitive);
            case '#':
                if (ch >= '0' && ch <= '9') {
                    return pPat.substring(1);
                } else {
                    return null;
                }
            default:
                if (ch == pc) {
                    return pPat.substring(1);    // characters equal, return pPat
                }
                if (!bCaseSensitive) {
                    if (Character.toLowerCase(ch) == Character.toLowerCase(pc)) {
                        return pPat.substring(1);
                    }
                }
                return null;
        }
    }

    /**
     * s is the pattern just after '['; returns the pattern after the closing ']' when ch is in the
     * group and there is no leading '!', or when it is not and there is one, otherwise null,
     * including for an unterminated group and for "[]".
     */
    final String matchGroup(char ch, String s, boolean bCaseSensitive) {
        boolean bNot;
        boolean bMatch;
        char cSav;
        char c;
        int sidx = 0;

        bNot = false;
        bMatch = false;
        c = '\0';
        cSav = '\0';

        if (s.charAt(sidx) == '!') {
            bNot = true;
            sidx++;
        }
        int slen = s.length();

        // slen - 1 stops before the trailing '\0' sentinel.
        while (sidx < slen - 1) {
            c = s.charAt(sidx++);
            if (c == ']') {
                break;
            }
            // The lower bound is exclusive because that character was already compared on its own,
            // e.g. "[a-c]" tests 'a' first, then 'a' < ch <= 'c'.
            if (cSav != '\0' && c == '-') {
                char cLast = s.charAt(sidx);

                if (cLast != ']') {
                    sidx++;
                    /* find if 'ch' within range of cSav and cLast */
                    if (ch > cSav && ch <= cLast) {
                        bMatch = true;
                    } else if (!bCaseSensitive) {
                        if (Character.toLowerCase(ch) > Character.toLowerCase(cSav) && Character.toLowerCase(ch) <= Character.toLowerCase(cLast)) {
                            bMatch = true;
                        }
                    }
                    // The upper end becomes cSav, so a later '-' starts a new range from it.
                    cSav = cLast;
                    continue;
                } else {
                    // drop thru to handle '-' as the last char in group: []-]
                }
            }

            if (c == '(') {
                // check for macro groups: (?), (*), (#), ([)
                char cNext = s.charAt(sidx);

                switch (cNext) {
                    case '*':
                    case '?':
                    case '#':
                    case '[':
                        // The macro form stands for the literal character, e.g. "(*)" makes '*' a
                        // group member; '(' and one of these without ')' fails the whole group.
                        if (s.charAt(sidx + 1) == ')') {
                            sidx += 2;
                            c = cNext;
                        } else {
                            return null;
                        }
                        break;
                    case ']':   // just drop thru
                        break;
                    case '\0':
                        return null;
                    // '(' before any other character is an ordinary member.
                    default:
                        break;
                }
            }

            if (c == ch) {
                bMatch = true;
            } else if (!bCaseSensitive) {
                if (Character.toLowerCase(c) == Character.toLowerCase(ch)) {
                    bMatch = true;
                }
            }

            cSav = c;
        }

        if (c != ']') {
            return null;    // no ending bracket
        }

        if (bMatch && !bNot) {
            return s.substring(sidx);
        } else if (!bMatch && bNot) {
            return s.substring(sidx);
        } else {
            return null;
        }
    }

    /**
     * Used only by the three-character prefix shortcut in matchPattern.
     */
    final boolean charEqual(char a, char b, boolean bCaseSensitive) {
        boolean bRet = false;

        bRet = a == b;
        if (!bRet) {
            if (!bCaseSensitive) {
                bRet = Character.toLowerCase(a) == Character.toLowerCase(b);
            }
        }
        return bRet;
    }

    /**
     * matchPattern resets these fields on every call, so the values here matter only before the
     * first call.
     */
    public MatchLogic() {
        g_pSaveStr = "";
        g_bMatchStar = false;
    }
}
