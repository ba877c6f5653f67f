/*
 * Adapts a Writer to the OutputStream interface by decoding bytes as ISO-8859-1. That encoding
 * maps each byte 0–255 to exactly one char U+0000–U+00FF, so bytes are neither merged nor lost.
 * flush and close pass straight through to the writer.
 */
package com.bellalix.browserhawk;

import java.io.IOException;

public class WriterOutputStream extends java.io.OutputStream {
    java.io.Writer writer;

    public void write(byte buf[], int off, int len) throws IOException {
        try {
            writer.write(new String (buf, off, len, "ISO-8859-1"));
        } catch (BrowserHawkException e) {throw e;}
    }
    public void write(byte buf[]) throws IOException {
        try {
            writer.write(new String (buf, "ISO-8859-1"));
        } catch (BrowserHawkException e) {throw e;}
    }
    public void write(int b) throws IOException {
        try {
            // Only the low 8 bits of b survive the byte cast, so write(0x141) writes 'A'.
            writer.write(new String (new byte[] {(byte)b}, "ISO-8859-1"));
        } catch (BrowserHawkException e) {throw e;}
    }
    public void flush() throws IOException {
        writer.flush();
    }
    public void close() throws IOException {
        writer.close();
    }

    public WriterOutputStream(java.io.Writer writer) {
        this.writer = writer;
    }
}
