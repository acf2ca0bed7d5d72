/*
 * Writes byte arrays or text lines to files; each write first passes the target to
 * ObjectExistence.prepareFile and returns false without writing when that fails.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileWriteUtils {

    public static boolean writeBytes(File output, byte[] data) throws IOException {
        if (!ObjectExistence.prepareFile(output)) {
            return false;
        }

        // The stream opens without append, so existing content is replaced; both streams close
        // when the block ends, even if copy throws.
        try (InputStream stream = new ByteArrayInputStream(data);
                FileOutputStream os = new FileOutputStream(output)) {
            StreamUtils.copy(stream, os);
            return true;
        }
    }

    public static boolean writeLines(File target, Charset charset, String... lines) throws IOException {
        // An empty argument list returns false before prepareFile runs, so the file is never
        // touched.
        if (lines.length == 0) {
            return false;
        }

        if (!ObjectExistence.prepareFile(target)) {
            return false;
        }

        // opened in append mode
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(target, true), charset))) {
            for (String line : lines) {
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            writer.flush();
            return true;
        }
    }

    /**
     * Uses UTF-8; lines go after any existing content, each ended by the platform line separator.
     */
    public static boolean writeLines(File target, String... lines) throws IOException {
        return writeLines(target, StandardCharsets.UTF_8, lines);
    }

}
