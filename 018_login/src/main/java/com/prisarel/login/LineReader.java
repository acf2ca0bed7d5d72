/*
 * Wraps an InputStream in an InputStreamReader for the given charset and then a BufferedReader,
 * and hands out text one line at a time. close releases all three layers, and checked IO errors
 * from either call escape unchecked through rethrow.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {
   private InputStream stream;
   private BufferedReader reader;
   private InputStreamReader streamReader;

   /**
    * Returns null once the end of the stream is reached. Must not be called after close, which
    * clears the reader field.
    */
   @Nullable
   public String readLine() {
      try {
         return this.reader.readLine();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void close() {
      try {
         // Layers close from the outermost inwards, and each field is cleared once closed so a
         // second close skips it. If one close throws, the later fields stay set.
         if (this.reader != null) {
            this.reader.close();
            this.reader = null;
         }

         if (this.streamReader != null) {
            this.streamReader.close();
            this.streamReader = null;
         }

         if (this.stream != null) {
            this.stream.close();
            this.stream = null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   LineReader(InputStream stream, Charset charset) {
      this.stream = stream;
      this.streamReader = new InputStreamReader(stream, charset);
      this.reader = new BufferedReader(this.streamReader);
   }

   /**
    * Lets IOException leave without being declared, as in UuidStrings.rethrow.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
