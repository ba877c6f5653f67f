package com.ibm.xml.parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A source of characters with one character of lookahead, chained to the stream it was opened
 * from (getNext) for locations in error reports. setChecking selects the nesting that getChar
 * tracks and getErrorKey reports.
 */
interface CharStream {
    String getErrorKey();

    void setChecking(int mode);

    int readNext();

    CharStream getNext();

    void setNext(CharStream s);

    int getCharLocation();

    int getLineNumber();

    String getFileName();

    int getChar() throws IOException;

    void setEncoding(String encoding, boolean ignoreErrors) throws UnsupportedEncodingException;

    void close() throws IOException;
}
