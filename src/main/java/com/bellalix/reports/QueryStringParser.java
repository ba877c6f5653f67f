/*
 * Turns a raw, still-encoded query string into a map of decoded names to values. parseQueryString
 * splits the text on '&' with splitPairs, cuts each pair at its first '=', then decodes each side
 * with urlDecode, reusing one StringBuffer throughout. Splitting comes before decoding, so an
 * encoded '&' or '=' inside a name or value never creates extra pairs.
 */
package com.bellalix.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryStringParser {

    //split query string on "&" chars.
    //This assumes query is not already URL decoded!
    private static List splitPairs(String query) {
       // Empty segments are kept: "a=1&&b=2" yields "a=1", "", "b=2", and an empty query yields
       // one empty pair, which parseQueryString rejects for lacking '='.
       List pairs = new ArrayList();
       int pairStart = 0;
       int ampIdx = query.indexOf('&');

       while (ampIdx >= 0) {
          pairs.add(query.substring(pairStart, ampIdx));
          pairStart = ampIdx + 1;
          ampIdx = query.indexOf('&', pairStart);
       }
       pairs.add(query.substring(pairStart));
       return pairs;
    }


    /**
     * Turns '+' into a space and "%XX" hex escapes into the char with that code, e.g. "%41"
     * becomes 'A'; the shared buffer is cleared before use.
     */
    private static String urlDecode(String str, StringBuffer sb) {
        if (str.indexOf('%') == -1 && str.indexOf('+') == -1) return str;   //short-circuit

        sb.setLength(0);
        int strLen = str.length();

        for (int i = 0; i < strLen; i++) {
            char c = str.charAt(i);

            switch (c) {
                case '+':
                    sb.append(' ');
                    break;
                case '%':
                    try {
                        Integer twoDigSubstring = Integer.valueOf(str.substring(i+1, i+3), 16);
                        sb.append((char)twoDigSubstring.intValue());
                        i += 2;
                    }
                    catch (NumberFormatException e) {
                        throw new IllegalArgumentException();
                    }
                    catch (StringIndexOutOfBoundsException e) {
                        //string ended before two hex digits followed the
                        //"%".  Keep the remainder as it is.
                        String lastDigits = str.substring(i);
                        sb.append(lastDigits);
                        // For "ab%4" the tail "%4" is copied as is and i is bumped so the loop
                        // does not append the '4' again; a lone trailing "%" needs no skip.
                        if (lastDigits.length() == 2) i++;
                    }
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }



    //for a repeated key, the last value wins
    public static Map parseQueryString(String s) {
        if (s == null) {
            throw new IllegalArgumentException();
        }
        Map ht = new HashMap();
        StringBuffer sb = new StringBuffer();
        List pairs = splitPairs(s);
        String key, val;
    
        Iterator iter = pairs.iterator();
        while (iter.hasNext()) {
           String pair = (String)iter.next();
           int eqIdx = pair.indexOf('=');
            
            if (eqIdx == -1) {
                throw new IllegalArgumentException();
            }
            // Only the first '=' splits, so "k=a=b" gives key "k" and value "a=b".
            key = pair.substring(0, eqIdx);
            key = urlDecode(key, sb);

            val = pair.substring(eqIdx + 1, pair.length());
            val = urlDecode(val, sb);
            ht.put(key, val);
        }
        return ht;
    }
}
