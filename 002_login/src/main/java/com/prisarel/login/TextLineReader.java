/*
 * Wraps a byte stream in a charset decoder and a buffered line reader, returning lines on demand
 * and closing all three layers. Checked I/O exceptions from reading or closing are rethrown
 * unchecked through sneakyThrow.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class TextLineReader implements Closeable {
   private InputStreamReader charReader;
   private BufferedReader lineReader;
   private InputStream byteStream;

   @Override
   public void close() {
      try {
         // Closes outermost first and nulls each field, so a second close skips layers already
         // closed; a throw partway leaves the later layers open.
         if (this.lineReader != null) {
            this.lineReader.close();
            this.lineReader = null;
         }

         if (this.charReader != null) {
            this.charReader.close();
            this.charReader = null;
         }

         if (this.byteStream != null) {
            this.byteStream.close();
            this.byteStream = null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The raw stream is kept so close can release it directly as well as through the readers.
    */
   TextLineReader(InputStream inputStream, Charset charset) {
      this.byteStream = inputStream;
      this.charReader = new InputStreamReader(inputStream, charset);
      this.lineReader = new BufferedReader(this.charReader);
   }

   /**
    * Returns null at end of stream; must not be called after close, since lineReader is then null.
    */
   @Nullable
   public String readLine() {
      try {
         return this.lineReader.readLine();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it as a checked exception.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked, so the original throwable propagates unchanged; the
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
