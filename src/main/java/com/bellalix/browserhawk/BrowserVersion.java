package com.bellalix.browserhawk;

/**
 * Wraps the complexities of parsing a string for a version according to each browser's specific
 * version string format.  They all differ, so we must try and handle most of them.
 */

public class BrowserVersion {
    /**
     * version is majorver plus the minor digits as a fraction, so "5.5" gives 5.5; fullversion
     * keeps the text form.
     */
    private double version;
    private double minorver;
    private int    majorver;
    private char   minorverlet;
    private String fullversion;

    /**
     * Returns 0 rather than throwing when the text is not a number, as with an empty string.
     */
    private static double parseDoubleSafe(String str) {
        try {
            return Double.valueOf(str).doubleValue();
        } catch (java.lang.NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * Returns 0 rather than throwing on non-numeric text or a value beyond int range; callers cap
     * digit strings at 8 characters to stay inside that range.
     */
    private static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (java.lang.NumberFormatException nfe) {
            return 0;
        }
    }

    /**
     * A result of 0 also means "not found", so callers treat a start position of 0 as no version.
     */
    private static int indexOfVersionDigit(String str, int start) {
        // This method searches the substring of the specified string beginning at the specified index
        // for the first dot character ('.') with a preceding digit, and returns the index of that
        // digit, or 0 if there is none.
        for (;;) {
            int ndx = str.indexOf('.', start);

            if (ndx < 0) {
                return 0;
            } else if (ndx != 0) {
                char c = str.charAt(ndx-1);
                if (c >= '0' && c <= '9') {
                    return ndx-1;
                }
            }
            // Resume after this dot, so a dot with no digit before it is passed over: in "v.2.1"
            // the first dot is skipped and index 2 is returned.
            start = ndx+1;
            if (start < str.length()) {
                continue;
            } else {
                return 0;
            }
        }
    }

    /**
     * Parse a version from the specified String using the given version number and matching the
     * specified match string.<P>
     * The browsers seem to have their own special versions.  We must try our best and deal with
     * them as best we can.<P>
     * To determine the version:<P>
     *  1. If a match string is given, restrict the string to the text from the match string on
     *     (or to the text before it, when counting versions from the end).<p>
     *  2. A non-zero browserVerNo replaces verNo; a negative one counts back from the last
     *     version number in the string.<p>
     *  3. Find the position of the digit before the "." of the selected version.<p>
     *  4. Work backward over digits and dots to find the start of the major version.<p>
     *  5. Work forward over digits and dots to find the minor version, then look for a trailing
     *     minor version letter or suffix (such as "b2" or "-3").<p>
     */
    private void parseVersion(String str, int verNo, int browserVerNo, String matchString) {
        double  minorver = 0, version;
        char    minorverlet = '\0';
        String  majorminstr, minorminstr, minorverletstr, fullversion = "", extrastr = "";
        String  digitstr;
        int     ndx, majorver = 0;
        int     startpos, endpos, tmpint, verstr_len;

        if (matchString != null && !matchString.equals("")) {

            // We have a match string.  We must find the position of the match string (ala String.indexOf())
            // and parse from the match string onward, or the text before it when counting versions from
            // the end.  If it looks like the specified match string cannot be found then we just do the
            // normal match on the whole string.

            ndx        = str.toLowerCase().indexOf(matchString.toLowerCase());
            // The match string is not present, so the whole string is parsed.
            if (ndx<0) {
                parseVersion(str, verNo, browserVerNo, "");
            } else if (browserVerNo<0) {
                parseVersion(str.substring(0,ndx), verNo, browserVerNo, "");
            } else {
                parseVersion(str.substring(ndx), verNo, browserVerNo, "");
            }
                // Each branch passes an empty match string so this step runs only once;
                // browserVerNo still applies in the recursive call.
                return;
        }

        // Recurse with browserVerNo 0 so the override is applied only once.
        if (browserVerNo > 0) {
            parseVersion(str, browserVerNo, 0, matchString);
            return;
        } else if (browserVerNo < 0) {
            // Turn a count from the end into a position from the start. "Mozilla/4.0 (compatible;
            // MSIE 5.5)" has 2 versions, so -1 gives 2 + (-1) + 1 = 2, which is "5.5".
            tmpint  = countVersions(str);
            tmpint += browserVerNo+1;
            // Counting back past the first version clamps to 0, which selects the first version
            // just as 1 does.
            if (tmpint<0) {
                tmpint = 0;
            }
            parseVersion(str, tmpint, 0, matchString);
            return;
        }

        // We are now ready to begin parsing the version number.

        verstr_len = str.length();

        // verNo 0 and 1 both select the first version.
        if (verNo <= 1) {
            // Version number 1 is always the first occurrence of a dot char digit in the string.
            startpos = indexOfVersionDigit(str, 0);
        } else {
            // We have to find the index of the first occurrence of a dot char digit in the string.
            startpos = indexOfVersionDigit(str, 0);
            if (startpos != 0) {
                for (int i=2; i<=verNo; i++) {
                    // Skip past the current version: digits, dots and lowercase letters that follow
                    // a digit.

                    int endpos2 = startpos+1;
                    for (; endpos2<verstr_len; endpos2++) {
                        char ch = str.charAt(endpos2);
                        if (ch >= '0' && ch <= '9') continue;
                        if (ch == '.') continue;
                        // endpos2 starts past startpos, so endpos2-1 is always in range.
                        if (ch >= 'a' && ch <= 'z') {	// does it follow a digit?
                            ch = str.charAt(endpos2-1);
                            if (ch >= '0' && ch <= '9') continue;	// yes, then it's okay
                        }
                        // not a digit or a dot, so we must be finished
                        break;
                    }
                    if (endpos2 == verstr_len+1) {
                        startpos = 0;
                        break;
                    }
                    // Search after the version just skipped. A result of 0 means there are fewer
                    // than verNo versions, and no version is parsed.
                    startpos = indexOfVersionDigit(str, endpos2);
                    if (startpos == 0) {
                        break;
                    }
                    if (i==verNo) {
                        startpos = indexOfVersionDigit(str, startpos);
                        break;
                    }
                }
            }
        }

        // Walk back from the digit before the dot to find where the major number starts; in "MSIE
        // 5.5" this stops at the space.
        ndx = startpos;
        for (; ndx>=0; ndx--) {
            char c = str.charAt(ndx);
            if (c>='0' && c<='9'
             || c=='.') {
                continue;
            } else {
                break;
            }
        }

       // With no version found, majorver and minorver stay 0 and fullversion becomes "0".
       if (startpos > 0) {
            // Found a version.  Now suck in the first integer value.
            // This is the fully qualified major version number.
        majorminstr  = str.substring(ndx+1,startpos+1);
        // At most eight digits keeps the value within int range.
        if (majorminstr.length()>8) {
            majorminstr = majorminstr.substring(0,8);
        }
            majorver = parseIntSafe(majorminstr);

            // Find the minor value digits.
        endpos      = startpos+1;
        for (; endpos<verstr_len ; endpos++) {
            char c = str.charAt(endpos);
            if (c>='0' && c<='9'
                || c=='.') {
                continue;
            } else {
                break;
               }
           }

            // startpos+2 skips the last major digit and the dot; in "MSIE 5.5;" this yields "5".
            minorminstr = str.substring(startpos+2,endpos);
            fullversion = "." + minorminstr;
            // A dot with nothing numeric after it, as in "5.", reads as minor version 0.
            if (minorminstr.equals("")) {
                endpos++;
            minorminstr = "0";
                fullversion = ".0";
            }
            // Check the character(s) following the version for a minor version letter or a suffix.
            if (verstr_len == endpos+1) {
                // Exactly one character remains. A letter there, as in "4.5b", becomes the minor
                // version letter.
                char c = str.charAt(endpos);
                if (c>='a' && c<='z'
                    || c>='A' && c<='Z') {
                    minorverlet = c;
                }
            } else if (verstr_len >= endpos+2) {
                // Two or more characters remain. A letter before a separator becomes the letter. A
                // letter before digits starts a suffix such as "b2" or "b23". A dash before digits
                // gives a suffix such as "-3".
                minorverletstr = str.substring(endpos,endpos+2);
                char c1 = minorverletstr.charAt(0);
                char c2 = minorverletstr.charAt(1);
                if (c1>='a' && c1<='z'
                    || c1>='A' && c1<='Z') {
                    if (c2==' ' || c2=='[' || c2==')' || c2==';' || c2==']' || c2=='-') {
                        minorverlet = c1;
                    } else if (c2>='0' && c2<='9') {
                        // ie., 6.0b2
                        extrastr = minorverletstr;
                        for (int i=endpos+2; i<verstr_len; i++) {
                            c1 = str.charAt(i);
                            if (c1>='0' && c1<='9') {
                                    extrastr += c1;
                            } else {
                                break;
                            }
                        }
                    }
                } else if (c1 == '-') {
                    extrastr = "" + c1;
                    for (int i=endpos+1; i<verstr_len; i++) {
                        c2 = str.charAt(i);
                        if (c2>='0' && c2<='9') {
                            extrastr += c2;
                    } else {
                        break;
                    }
                }
                    // A dash with no digits after it adds no suffix.
                    if (extrastr.length()==1) {
                        extrastr = "";
                }
            }
            }

            // Turn the minor digits into a fraction by dividing by the matching power of ten.

            tmpint = minorminstr.indexOf('.');
            // Only the digits up to a further dot count toward minorver: "5.0.2195" gives 0, while
            // fullversion keeps ".0.2195".
            if (tmpint>0) {
                minorminstr = minorminstr.substring(0,tmpint);
            }
            if (minorminstr.length() > 8) {
                minorminstr = minorminstr.substring(0,8);
            }
            // The divisor is 1 followed by one zero per digit, so "25" gives 25/100 = 0.25 and
            // "05" gives 0.05. This means "4.10" and "4.1" both yield version 4.1, and only
            // fullversion tells them apart. The 8-digit cap keeps 100000000 within int range.
            digitstr = "1";
            for (int i=0; i<minorminstr.length(); i++) {
                digitstr += "0";
            }

            minorver = parseDoubleSafe(minorminstr) / (double)parseIntSafe(digitstr);
        }


        // Store the parsed values

        version = (double)majorver + minorver;
            // Build the text as major, then dot and minor digits, then letter and suffix: "6.0b2"
            // gives "6" + ".0" + "b2".
            fullversion  = majorver+fullversion;
        if (minorverlet != '\0') {
            fullversion += minorverlet;
        }
        fullversion += extrastr;

        setMajorver(majorver);
        setMinorver(minorver);
        setVersion(version);
        setMinorverlet(minorverlet);
        setFullversion(fullversion);
    }

    /**
     * Counts the versions used to resolve a negative browserVerNo. The first search starts at
     * index 2, and each version's digits and dots are consumed before the next search.
     */
    private int countVersions(String str) {
        // This function counts the number of version numbers in the string.
        int startpos = 0, verstr_len;
        int count    = 0;
        verstr_len = str.length();

        for (;;) {
            startpos = indexOfVersionDigit(str, startpos+2);
            if (startpos == 0) {
            break;
            }
            for (; startpos < verstr_len; startpos++) {
            char c = str.charAt(startpos);
            if (Character.isDigit(c) || c == '.') continue;
            break;
            }
            count++;
            }
            return count;
    }

    /**
     * Define all the properties that this class has.
     */

    private void setFullversion(String fullversion) {
        this.fullversion = fullversion;
    }

    private void setMinorverlet(char minorverlet) {
        this.minorverlet = minorverlet;
    }

    private void setVersion(double version) {
        this.version = version;
    }

    private void setMinorver(double minorver) {
        this.minorver = minorver;
    }

    private void setMajorver(int majorver) {
        this.majorver = majorver;
    }

    /**
     * '\0' marks no letter and is returned as an empty string.
     */
    public final String getMinorverlet() {
            if (minorverlet == '\0') {
            return "";
        }
            return minorverlet + "";
    }

    public final String getFullversion() {
        return fullversion;
    }

    public final double getVersion() {
        return version;
    }

    public final double getMinorver() {
        return minorver;
    }

    public final int getMajorver() {
        return majorver;
    }

    /**
     * All parsing happens here and the setters are private, so the values are fixed after
     * construction. For example, ("Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)", 1, 0, "MSIE")
     * gives majorver 5, version 5.5 and fullversion "5.5".
     */
    public BrowserVersion(String str, int verNo, int browserVerNo, String matchString) {
        parseVersion(str, verNo, browserVerNo, matchString);
    }
}
