/*
 * Serves characters from a string with one-character lookahead and, depending on the checking
 * mode, tracks quotes, nesting depth and whether markup was seen as characters are consumed
 * through getChar. getErrorKey turns that tracked state into a message key, and position and file
 * queries are delegated to the stream held in next.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class StringCharStream implements CharStream {

    private int readPos;
    private String source;

    CharStream next;
    int lookahead = -1;
    int checkingMode = 0;
    boolean markupSeen = false;
    int nestingDepth;
    int quoteChar;

    public String getErrorKey() {
        String key = null;

        // Markup seen outranks depth: it returns V_PEREF9 even at depth zero, and unbalanced depth
        // yields V_PEREF7 in mode 5 and V_PEREF9 otherwise.
        if (markupSeen) {
            return "V_PEREF9";
        }
        if (nestingDepth != 0 && checkingMode == 5) {
            key = "V_PEREF7";
        } else if (nestingDepth != 0) {
            key = "V_PEREF9";
        }
        return key;
    }

    public void setChecking(int mode) {
        checkingMode = mode;
    }

    /**
     * Peeks without advancing; -1 means the string is exhausted.
     */
    public int readNext() {
        return lookahead;
    }

    public CharStream getNext() {
        return next;
    }

    public void setNext(CharStream s) {
        next = s;
    }

    /**
     * Without a next stream no position is known, so -1 is returned.
     */
    public int getCharLocation() {
        if (next == null)
            return -1;
        return next.getCharLocation();
    }

    public int getLineNumber() {
        if (next == null)
            return -1;
        return next.getLineNumber();
    }

    public String getFileName() {
        if (next == null)
            return "(null?)";
        return next.getFileName();
    }

    // Returns the current character and advances, tracking quotes and
    // bracket nesting according to the checking mode.
    public int getChar() throws IOException {
        int tmp = lookahead;
        lookahead = readRawChar();

        // Modes 0 and 4 track nothing.
        if (checkingMode == 0 || checkingMode == 4) {
            return tmp;
        }

        // Angle brackets inside quotes are ignored until the same quote recurs: for <a '>'> depth
        // goes 1, stays 1 over the quoted >, then returns to 0.
        if (checkingMode == 1 || checkingMode == 2) {
            if (quoteChar != 0) {
                if (quoteChar == tmp) {
                    quoteChar = 0;
                }
            } else if (tmp == '<') {
                nestingDepth += 1;
            } else if (tmp == '>') {
                nestingDepth -= 1;
            } else if (tmp == '"' || tmp == '\'') {
                quoteChar = tmp;
            }
            return tmp;
        }

        // Remaining modes count parentheses (40, 41) and flag any < or > outside quotes as markup.
        if (quoteChar != '\000') {
            if (quoteChar == tmp) {
                quoteChar = 0;
            }
        } else if (tmp == 40) {
            nestingDepth++;
        } else if (tmp == 41) {
            nestingDepth--;
        } else if (tmp == 62 || tmp == 60) {
            markupSeen = true;
        } else if (tmp == 34 || tmp == 39) {
            quoteChar = tmp;
        }
        return tmp;
    }

    public void setEncoding(String encJavaName, boolean ignoreErrors) throws UnsupportedEncodingException {
    }

    public void close() throws IOException {
    }

    /**
     * A null source behaves like an empty one.
     */
    private int readRawChar() {
        if (source == null || readPos >= source.length()) {
            return -1;
        }
        return source.charAt(readPos++);
    }

    StringCharStream(String aString) {
        source = aString;
        // Priming lookahead makes the first getChar return the first character; an empty string
        // yields -1 at once.
        lookahead = readRawChar();
    }
}
