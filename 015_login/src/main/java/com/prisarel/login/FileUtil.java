/*
 * Writes text lines or raw bytes to a file, but only after FileUtils3.prepareFile accepts it.
 * Otherwise nothing is written and false is returned. Streams are always closed in finally blocks,
 * so an exception still releases the file.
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

public class FileUtil {

    /**
     * Uses UTF-8 when the caller gives no charset.
     */
    public static boolean writeLines(File f, String... lines) throws IOException {
        return writeLines(f, StandardCharsets.UTF_8, lines);
    }

    // Appends the given lines to the file
    public static boolean writeLines(File f, Charset ch, String... lines) throws IOException {
        boolean lastElementExists = lines.length > 0;
        // An empty varargs array returns false before the file is touched.
        if (!lastElementExists) return false;

        if (FileUtils3.prepareFile(f)) {
            // The true flag opens the file in append mode, so existing content is kept.
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f, true), ch));
            try {
                for (String item : lines) {
                    if (item.isEmpty()) pw.println();
                    else pw.println(item);
                }
                pw.flush();
            } finally {
                pw.close();
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike writeLines, this opens the stream without the append flag, so the file is
     * overwritten. It returns true once StreamUtils.copy finishes.
     */
    public static boolean writeBytes(File f, byte[] data) throws IOException {
        if (FileUtils3.prepareFile(f)) {
            InputStream input = new ByteArrayInputStream(data);
            try {
                FileOutputStream fos = new FileOutputStream(f);
                try {
                    StreamUtils.copy(input, fos);
                    return true;
                } finally {
                    // The output stream is closed before the input stream, in reverse order of
                    // opening.
                    fos.close();
                }
            } finally {
                input.close();
            }
        }
        return false;
    }
}
