/*
 * Wraps an input stream so that each read hands back at most one byte, whatever buffer size the
 * caller asks for.
 */
package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import java.io.IOException;
import java.io.InputStream;

final class OneByteInputStream extends InputStream
{
    
    InputStream source;
    
    public int read(byte[] b, int ofs, int count) throws IOException
    {
        try
        {
            // A positive count is cut to 1, so a request for 4096 bytes reads one byte; a zero or
            // negative count passes through to the source unchanged.
            int actual = count > 0 ? 1 : count;
            return source.read(b, ofs, actual);
        }
        catch(PassThroughException ptEx)
        {
          throw ptEx;
        }
    }

    public int read(byte[] ary) throws IOException
    {
        try
        {
            int i = source.read();
            // At end of stream the negative value is returned and the array is left untouched.
            if (i < 0) return i;
            ary[0] = (byte)i;
            return 1;
        }
        catch(PassThroughException ptEx)
        {
          throw ptEx;
        }
    }
    
    public int read() throws IOException
    {
        return source.read();
    }
    
    OneByteInputStream(InputStream source)
    {
        this.source = source;
    }
} // class OneByteInputStream
