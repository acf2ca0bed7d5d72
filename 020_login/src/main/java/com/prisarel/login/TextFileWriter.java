/*
 * Appends text or raw bytes to files that already exist, returning false without writing when the
 * file is absent or, for text, when no lines are given. writeLines fixes UTF-8 and delegates to
 * writeLinesWithCharset, which writes through the appending, buffered writer from newWriter.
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

public class TextFileWriter {

    @CheckReturnValue
    public static PrintWriter newWriter(File file, Charset charset, boolean autoFlush) throws FileNotFoundException {
        // Opening the stream with append set to true keeps the existing content, and the caller
        // must close the returned writer.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), charset)), autoFlush);
    }

    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        if (FileUtil.exists(file)) {
            try (InputStream stream = new ByteArrayInputStream(bytes)) {
                FileUtil.copy(stream, file);
                return true;
            }
        }
        return false;
    }

    public static boolean writeLines(File file, String... lines) throws IOException {
        return writeLinesWithCharset(file, StandardCharsets.UTF_8, lines);
    }

    public static boolean writeLinesWithCharset(File file, Charset charset, String... lines) throws IOException {
        // Empty varargs return false before the file is checked or opened.
        if (lines.length == 0) return false;
        if (!FileUtil.exists(file)) return false;

        try (PrintWriter writer = newWriter(file, charset, true)) {
            for (String line : lines) {
                // A null element would throw NullPointerException here.
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            // PrintWriter swallows IOExceptions, so flushing and then calling checkError is the
            // only way a failed write surfaces, and it is rethrown as IOException.
            writer.flush();
            if (writer.checkError()) throw new IOException("Error writing lines to " + file);
            return true;
        }
    }
}
