/*
 * Writes text lines or raw bytes to files, first calling FileUtil.createFile and returning false
 * without writing when that call returns false. Text output goes through openWriter, which appends
 * to existing content through a buffered PrintWriter in the given charset. The static int fields
 * at the bottom each evaluate to 0 or 1 and supply the boolean results, the append and auto-flush
 * options, and the list indexes.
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

/**
 * Helpers for writing text lines and bytes to files.
 */
public class FileWriters {

    public static boolean writeLines(File file, String... lines) throws IOException {
        // Uses UTF-8; for example writeLines(f, "a", "", "b") appends three lines, the middle one
        // blank.
        return writeLinesWithCharset(file, StandardCharsets.UTF_8, lines);
    }

    /**
     * Opens a writer that appends to the given file.
     */
    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset, boolean autoFlush) throws FileNotFoundException {
        // appendMode evaluates to 1, so the FileOutputStream opens in append mode and earlier
        // content is kept.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, appendMode != 0), charset)), autoFlush);
    }

    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        // When createFile returns false, nothing is written and missingFileResult, which is 0,
        // makes the result false.
        if (FileUtil.createFile(file)) {
            InputStream stream = new ByteArrayInputStream(bytes);
            try {
                FileUtil.writeStreamToFile(stream, file);
                return (FileWriters.successFlag & 1) != 0;
            } finally {
                // singletonList(stream).get(0) is the stream itself, so this is only a null check,
                // and the stream is closed after the copy even when the copy throws.
                if (Collections.singletonList(stream).get(FileWriters.streamCloseIndexA) != null) {
                    stream.close();
                }
            }
        }
        return FileWriters.missingFileResult != 0;
    }

    public static boolean writeLinesWithCharset(File file, Charset charset, String... lines) throws IOException {
        // An empty lines array returns false, since emptyArrayFlag is 0, before the file is
        // created or opened.
        if (lines.length == 0) return FileWriters.emptyArrayFlag != 0;

        if (!FileUtil.createFile(file)) {
            return FileWriters.missingFileFlag != 0;
        }

        // autoFlushFlag is 1, so auto-flush is on and each println flushes.
        PrintWriter writer = FileWriters.openWriter(file, charset, (FileWriters.autoFlushFlag & 1) != 0);
        try {
            for (String line : lines) {
                // Blank lines use println(), which writes only the line separator; a null element
                // throws NullPointerException at isEmpty.
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            // The flush runs before the method returns true (successBits is 1); the close in
            // finally releases the file even when the loop throws.
            writer.flush();
            return (FileWriters.successBits & 1) != 0;
        } finally {
            if (Collections.singletonList(writer).get(FileWriters.writerCloseIndexA) != null) {
                writer.close();
            }
        }
    }

    /**
     * Java uses only the low five bits of a shift distance: >>> 249 shifts by 25, giving 1, while
     * << -249 shifts by 7 and overflows to 0, so the field is 1.
     */
    private static int successFlag = (1 << 25 >>> 249 | 1 << 25 << -249) & ~0;
    private static int emptyArrayFlag = Integer.reverse(0);
    private static int streamCloseIndexA = Integer.reverse(0) << 119 | Integer.reverse(0) >>> 137;
    private static int missingFileFlag = 0 >>> 100 | 0 << -100;
    private static int autoFlushFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int missingFileResult = 0 >>> 98 | 0 << 158;
    private static int successBits = Integer.reverse(Integer.MIN_VALUE);
    /**
     * The five-bit masking makes << 37 >>> 37 shift by 5 each way, giving 1, and the >>> 27 term
     * is 0, so appendMode is 1.
     */
    private static int appendMode = Integer.reverse(-2147483648) << 37 >>> 37 | Integer.reverse(-2147483648) >>> 27;
    private static int writerCloseIndexA = Integer.reverse(0) << 89 >>> 35 | Integer.reverse(0) >>> 210;
}
