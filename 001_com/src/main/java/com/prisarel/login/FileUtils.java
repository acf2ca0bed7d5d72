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
 * Helpers that write text or bytes to a file after FileUtils2.createFile reports success. A false
 * result means nothing was written.
 */
public class FileUtils {

    public static boolean writeLines(File file, String... lines) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    /**
     * Returns false and creates no file when no lines are given. A null element throws
     * NullPointerException at isEmpty().
     */
    public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
        if (lines.length == 0) {
            return false;
        }
        if (!FileUtils2.createFile(file)) {
            return false;
        }
        try (PrintWriter writer = openWriter(file, charset, true)) {
            for (String line : lines) {
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            writer.flush();
            if (writer.checkError()) {
                throw new IOException("Could not write lines to " + file);
            }
            return true;
        }
    }

    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset, boolean autoflush) throws FileNotFoundException {
        // The stream is always opened in append mode, so lines are added after any existing
        // content. autoflush only controls flushing on println.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), charset)), autoflush);
    }

    /**
     * Returns false without writing if createFile reports false. Copying the bytes is left to
     * FileUtils2.copyStreamToFile.
     */
    public static boolean writeBytes(File file, byte[] content) throws IOException {
        if (!FileUtils2.createFile(file)) {
            return false;
        }
        try (InputStream in = new ByteArrayInputStream(content)) {
            FileUtils2.copyStreamToFile(in, file);
            return true;
        }
    }

}
