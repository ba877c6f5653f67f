package com.bellalix.browserhawk;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Adapts a Writer as an OutputStream. Bytes are decoded
 * as ISO-8859-1 before being passed to the Writer.
 */
public class WOS extends OutputStream {
   /**
    * Every write goes straight to this Writer. The stream keeps no buffer of its own.
    */
   Writer WOS_writer;
   
   /**
    * Creates a WOS. All writes to the
    * new OutputStream object are redirected to the
    * specified Writer.
    */
   public WOS(Writer w) {
      WOS_writer = w;
   }
   
   /**
    * @see OutputStream#write(byte[], int, int)
    */
   public void write(byte[] b, int off, int len) throws IOException {
      // ISO-8859-1 maps each byte to the char of the same value (0 to 255), so every byte becomes
      // exactly one char and no input is rejected.
      WOS_writer.write(new String(b, off, len, "ISO-8859-1"));
   }
   
   /**
    * @see OutputStream#write(byte[])
    */
   public void write(byte[] b) throws IOException {
      WOS_writer.write(new String(b, "ISO-8859-1"));
   }
   
   /**
    * @see OutputStream#write(int)
    */
   public void write(int b) throws IOException {
      // The cast keeps only the low 8 bits of b, as OutputStream.write(int) requires.
      WOS_writer.write(new String(new byte[] { (byte) b }, "ISO-8859-1"));
   }
   
   /**
    * @see OutputStream#flush()
    */
   public void flush() throws IOException {
      WOS_writer.flush();
   }
   
   /**
    * @see OutputStream#close()
    */
   public void close() throws IOException {
      // Closing this stream also closes the wrapped Writer.
      WOS_writer.close();
   }
}
