/*
 * Reads text lines from a byte stream in a given charset through a buffered reader, and closes the
 * whole reader chain in one call. I/O errors are rethrown unchecked, so callers need no throws
 * clause.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {

  private InputStream input;
  private InputStreamReader inputStreamReader;
  private BufferedReader bufferedReader;

  /**
   * Package-private; the readers wrap input, so closing them later also closes input.
   */
  LineReader(InputStream input, Charset charset) {
    this.input = input;
    this.inputStreamReader = new InputStreamReader(input, charset);
    this.bufferedReader = new BufferedReader(this.inputStreamReader);
  }


  /**
   * Returns the next line without its terminator, or null at end of stream.
   */
  @Nullable
  public String readLine() {
    try {
      return this.bufferedReader.readLine();
    } catch (Throwable t) {
        sneakyThrow(t);
        return null;
    }
  }

  /**
   * Closes the outermost reader first and nulls each field, so a second close call finds nothing
   * left to close.
   */
  public void close() {
    try {
      if (this.bufferedReader != null) {
        this.bufferedReader.close();
        this.bufferedReader = null;
      }

      if (this.inputStreamReader != null) {
        this.inputStreamReader.close();
        this.inputStreamReader = null;
      }

      if (this.input != null) {
        this.input.close();
        this.input = null;
      }
    } catch (Throwable t) {
        sneakyThrow(t);
    }
  }

    /**
     * The cast to an inferred type is unchecked, which lets a checked IOException escape without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
