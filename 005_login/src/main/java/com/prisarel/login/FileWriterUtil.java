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

/**
 * Helpers for writing content to files.
 */
public class FileWriterUtil {

  /**
   * Opens a file for appending text.
   *
   * @param outputResource the file to write to
   * @param charset        the charset to use
   * @param autoFlush      whether the writer flushes on each println
   * @return a PrintWriter over a buffered writer on the file
   * @throws FileNotFoundException if the file cannot be opened
   */
  @CheckReturnValue
  public static PrintWriter openWriter(File outputResource, Charset charset, boolean autoFlush) throws FileNotFoundException {
    // Opened in append mode, so existing content stays and new text goes at the end.
    return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputResource, true), charset)), autoFlush);
  }

  public static boolean writeBytes(File input, byte[] bytes) throws IOException {
    // Returns false without writing anything when the file cannot be created.
    if (!FileIoUtils.createFileIfAbsent(input)) return false;
    try (InputStream in = new ByteArrayInputStream(bytes)) {
      FileIoUtils.copyStreamToFile(in, input);
    }
    return true;
  }

  public static boolean writeLines(File outputResource, Charset charset, String... lines) throws IOException {
    // An empty array returns false before the file is created or touched.
    if (lines.length == 0) return false;
    if (!FileIoUtils.createFileIfAbsent(outputResource)) return false;
    // Closing the writer also closes the underlying file stream.
    try (PrintWriter writer = openWriter(outputResource, charset, true)) {
      for (String line : lines) {
        // An empty entry still produces a line break, so blank lines are kept.
        if (line.isEmpty()) {
          writer.println();
        } else {
          writer.println(line);
        }
      }
      writer.flush();
    }
    return true;
  }

  public static boolean writeLines(File outputResource, String... lines) throws IOException {
    // Defaults to UTF-8.
    return writeLines(outputResource, StandardCharsets.UTF_8, lines);
  }

}
