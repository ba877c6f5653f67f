/*
 * Checks that QueryStringParser.parseQueryString splits pairs on & and on the first =, decodes +
 * and percent escapes only after splitting, and refuses malformed input with
 * IllegalArgumentException.
 */
package com.bellalix.reports;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class QueryStringParserTest {

    @Test
    public void decodesPlusAndEscapesAfterSplitting() {
        // Because decoding comes after the split, %26 and %3D survive into the value "a&b=c";
        // eq=b=c splits at the first =, and e= gives an empty string, not null.
        Map q = QueryStringParser.parseQueryString("test=my+rules&pass=r1%2Cr2&es=a%26b%3Dc&eq=b=c&e=");
        assertEquals("my rules", q.get("test"));
        assertEquals("r1,r2", q.get("pass"));
        assertEquals("a&b=c", q.get("es"));
        assertEquals("b=c", q.get("eq"));
        assertEquals("", q.get("e"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPairWithoutEqualsIsRefused() {
        // The empty pair between the two & has no =, so it is refused.
        QueryStringParser.parseQueryString("a=1&&b=2");
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBadEscapeIsRefused() {
        // zz is not hex, so the escape cannot be decoded.
        QueryStringParser.parseQueryString("a=%zz");
    }
}
