/*
 * Writes raw bytes or lines of text to a file. Each write method first asks
 * FileHelper.shouldCreateFile and returns false without writing if it refuses, and returns true
 * once writing finishes. Text goes through openWriter, which appends, and writeLines fixes the
 * charset to UTF-8.
 */
package com.prisarel.login;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.CheckReturnValue;

public class FileWriteUtils {
  public static boolean appendBytes(File file, byte[] bytes) throws IOException {
    if (!FileHelper.shouldCreateFile(file)) {
      return false;
    }
    // The byte array is wrapped as a stream so FileHelper.writeStreamToFile can copy it, and
    // try-with-resources closes it afterwards.
    try (InputStream inputStream = new ByteArrayInputStream(bytes)) {
      FileHelper.writeStreamToFile(inputStream, file);
    }
    return true;
  }

  public static boolean writeLinesCharset(File file, Charset charset, String... text) throws IOException {
    // An empty varargs call returns false before the file check runs.
    if (text.length == 0) {
      return false;
    } else if (!FileHelper.shouldCreateFile(file)) {
      return false;
    }
    try (PrintWriter printWriter = openWriter(file, charset, true)) {
      for (String line : text) {
        // Both branches end each entry with the platform line separator, so an empty string
        // becomes a blank line.
        if (line.isEmpty()) {
          printWriter.println();
        } else {
          printWriter.println(line);
        }
      }
      printWriter.flush();
    }
    return true;
  }

  public static boolean writeLines(File file, String... text) throws IOException {
    return writeLinesCharset(file, StandardCharsets.UTF_8, text);
  }

  // Opens the file in append mode.
  @CheckReturnValue
  public static PrintWriter openWriter(File file, Charset charset, boolean autoFlush) throws FileNotFoundException {
    // Closing the returned writer is the caller's job, and autoFlush only flushes on println-style
    // calls.
    return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), charset)), autoFlush);
  }
}
