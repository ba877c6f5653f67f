package com.bellalix.browserhawk;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Makes text safe inside a quoted JavaScript string literal.
 */
public class TextEscaper {

    /** Escapes quotes, backslashes, '/' and control or non-ASCII characters; null gives null. */
    public static String escapeJavaScript(String text) {
        return StringEscapeUtils.escapeJavaScript(text);
    }
}
