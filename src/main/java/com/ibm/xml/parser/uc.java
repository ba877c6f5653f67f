package com.ibm.xml.parser;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class uc extends InputStream {

  // Provides an ASCII data stream from an EBCDIC data stream.

  private OneByteInputStream b;
  private InputStreamReader a;

  public int read(byte[] barray, int off, int len) throws IOException {
    return super.read(barray, off, len);
  }

  public int read(byte[] barray) throws IOException {
    return super.read(barray);
  }

  /**
   * Each byte is decoded as CP037 EBCDIC. Only results from 0 to 127 are returned, and -1 at the
   * end. Any other value raises CharConversionException.
   */
  public int read() throws IOException {
    if (a == null) {
      throw new IOException("Could not instantiate input stream reader with ebcdic encoding");
    }
    int achar = a.read();
    if (achar > 127) {
      throw new CharConversionException("invalid character");
    }
    return achar;
  }

  uc(InputStream inputstream) {
    try {
      b = new OneByteInputStream(inputstream);
      a = new InputStreamReader(b, "CP037");
    } catch (IOException ioex) {
      System.out.println("Could not instantiate input stream reader with ebcdic encoding");
    }
  }
}
