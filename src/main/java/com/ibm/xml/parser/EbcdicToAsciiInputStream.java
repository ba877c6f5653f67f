/*
 * Turns an EBCDIC byte stream into 7-bit ASCII byte values: the constructor puts an
 * InputStreamReader decoding CP037 over a OneByteInputStream wrapper of the source, and every
 * read, including the array forms, ends up in read(), which returns one decoded char per call.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class EbcdicToAsciiInputStream extends InputStream
{
    
    private OneByteInputStream br = null;
    /**
     * Stays null if the constructor's IOException was caught, so read() reports the failure then.
     */
    private InputStreamReader ir = null;
    
    public int read(byte[] b, int ofs, int count) throws IOException
    {
        // InputStream's default calls read() once per array slot, so each byte passes the 7-bit
        // check.
        return super.read(b, ofs, count);
    }
    
    public int read(byte[] b) throws IOException
    {
        return super.read(b);
    }
    
    public int read() throws IOException
    {
        try
        {
            // Each decoded char must be 7-bit; end of input returns -1.
            if (ir == null)
                throw new IOException("Could not instantiate input stream reader with ebcdic encoding");
            int i = ir.read();
            // Example: a decoded value of 233 is above 127 and is rejected rather than cut down to
            // a byte.
            if (i > 127)
                throw new CharConversionException("invalid character");
            return i;
        }
        catch(PassThroughException ptEx)
        {
          throw ptEx;
        }
    }
    
    EbcdicToAsciiInputStream(InputStream in)
    {
        try
        {
            br = new OneByteInputStream(in);
            // CP037 is an EBCDIC code page; the reader pulls its bytes through OneByteInputStream.
            ir = new InputStreamReader(br, "CP037");
        }
        catch(IOException ioEx)
        {
          // The failure is only printed here and surfaces on the first read().
          System.out.println("Could not instantiate input stream reader with ebcdic encoding");  
        }
    }
    
} // class EbcdicToAsciiInputStream
