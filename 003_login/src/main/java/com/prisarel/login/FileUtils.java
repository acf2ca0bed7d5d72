/*
 * Writes text lines or a byte array to a file, creating the file first through FileUtils2 and
 * reporting the outcome as a boolean. writeLines opens a PrintWriter through openWriter, prints
 * each line, flushes and closes it, while writeBytes wraps the array in a stream and hands it to
 * FileUtils2.writeStreamToFile. The return values, the loop start and the writer flags come from
 * static int fields that the static initializer sets, and each is compared with zero where it is
 * used.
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
import java.util.Collections;

import javax.annotation.CheckReturnValue;

public class FileUtils {

    public static boolean writeLines(File file, String... lines) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
        // An empty array returns false (emptyArrayResult is 0) before the file is created or
        // opened.
        if (lines.length == 0) {
            return emptyArrayResult != 0;
        }

        // If FileUtils2 cannot create the file, the method returns false (missingFileResult is 0)
        // and writes nothing.
        if (!FileUtils2.createFileIfAbsent(file)) {
            return missingFileResult != 0;
        }

        // autoFlush evaluates to 1, so the writer flushes on every println.
        PrintWriter out = openWriter(file, charset, autoFlush != 0);
        try {
            // startIndex is 0, so every line is written in array order; a null element throws
            // NullPointerException at isEmpty and goes to the catch below.
            for (int i = startIndex; i < lines.length; i++) {
                String line = lines[i];
                if (line.isEmpty()) {
                    out.println();
                } else {
                    out.println(line);
                }
            }
            out.flush();
        } catch (Throwable t) {
            // singletonList(out).get(0) is out itself, so the writer is always closed before the
            // exception is rethrown.
            if (Collections.singletonList(out).get(closeIndexError) != null) {
                out.close();
            }
            throw t;
        }
        if (Collections.singletonList(out).get(closeIndex) != null) {
            out.close();
        }
        // linesResult is 1, so a completed write returns true.
        return linesResult != 0;
    }

    public static boolean writeBytes(File target, byte[] bytes) throws IOException {
        // When the file cannot be created, nothing is written and false is returned
        // (missingBytesResult is 0).
        if (FileUtils2.createFileIfAbsent(target)) {
            InputStream stream = new ByteArrayInputStream(bytes);
            try {
                FileUtils2.writeStreamToFile(stream, target);
            } catch (Throwable t) {
                if (Collections.singletonList(stream).get(closeIndexBytesError) != null) {
                    stream.close();
                }
                throw t;
            }
            if (Collections.singletonList(stream).get(closeIndexBytes) != null) {
                stream.close();
            }
            // bytesResult is 1, so success returns true.
            return bytesResult != 0;
        }
        return missingBytesResult != 0;
    }

    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset, boolean autoFlush) throws FileNotFoundException {
        // appendMode is 1, so FileOutputStream opens in append mode and the lines are added after
        // any existing content instead of replacing it.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, appendMode != 0), charset)), autoFlush);
    }

    private static int emptyArrayResult = 0;
    private static int missingFileResult = 0;
    private static int autoFlush = 0;
    private static int appendMode = 0;
    private static int linesResult = 0;
    private static int startIndex = 0;
    private static int closeIndexError = 0;
    private static int closeIndex = 0;
    private static int bytesResult = 0;
    private static int missingBytesResult = 0;
    private static int closeIndexBytes = 0;
    private static int closeIndexBytesError = 0;

    static {
        // Runs after the field initializers above and replaces their zeros: Integer.reverse(0) is
        // 0, Integer.reverse(Integer.MIN_VALUE) is 1, and any rotation of zero is 0.
        closeIndexBytesError = Integer.reverse(0);
        missingBytesResult = Integer.reverse(0);
        // 8192 >>> 13 is 1, and 8192 << -13 shifts by 19, which moves bit 13 past bit 31 and gives
        // 0, so appendMode is 1.
        appendMode = (0b00000000000000000010000000000000 >>> 13) | (0b00000000000000000010000000000000 << -13);
        emptyArrayResult = Integer.reverse(0);
        missingFileResult = Integer.reverse(0);
        autoFlush = Integer.reverse(Integer.MIN_VALUE);
        startIndex = (0b00000000000000000000000000000000 >>> 185) | (0b00000000000000000000000000000000 << -185);
        linesResult = Integer.reverse(Integer.MIN_VALUE);
        closeIndex = Integer.reverse(0);
        closeIndexError = Integer.reverse(0);
        closeIndexBytes = (0b00000000000000000000000000000000 >>> 203) | (0b00000000000000000000000000000000 << -203);
        bytesResult = Integer.reverse(Integer.MIN_VALUE);
    }
}
