/*
 * Writes a byte array or lines of text to a file, but only after FileUtils.ensureFileExists
 * succeeds; otherwise it returns false. The boolean results come from static int flags:
 * successResult and writtenLinesResult are 1, and the missing-file and empty-lines results are 0.
 * openWriter opens the file in append mode, because appendMode is 1, so writeLines adds after
 * existing content instead of replacing it.
 */
package com.prisarel.login;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.CheckReturnValue;

public class FileWriteUtil {

    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        if (!FileUtils.ensureFileExists(file)) {
            return missingFileResult != 0;
        }

        InputStream in = new ByteArrayInputStream(bytes);
        int result;
        try {
            FileUtils.copyStreamToFile(in, file);
            result = successResult;
        } catch (Throwable e) {
            // close the stream when it is present, then rethrow
            if (Collections.singletonList(in).get(streamCloseIndexOnError) != null) {
                in.close();
            }
            throw e;
        }
        if (Collections.singletonList(in).get(streamCloseIndex) != null) {
            in.close();
        }
        // result is 1 on this path, so the low-bit test returns true.
        return (result & 1) != 0;
    }

    public static boolean writeLines(File file, String... lines) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
        // With no lines nothing is touched and false is returned, whether or not the file exists.
        if (lines.length == 0) {
            return emptyLinesResult != 0;
        }

        if (!FileUtils.ensureFileExists(file)) {
            return missingFileLinesResult != 0;
        }

        PrintWriter writer = openWriter(file, charset);
        int result;
        try {
            for (String line : lines) {
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    // println ends each line with the platform line separator.
                    writer.println(line);
                }
            }
            writer.flush();
            result = writtenLinesResult;
        } catch (Throwable e) {
            // close the writer when it is present, then rethrow
            if (Collections.singletonList(writer).get(writerCloseIndexOnError) != null) {
                writer.close();
            }
            throw e;
        }
        if (Collections.singletonList(writer).get(writerCloseIndex) != null) {
            writer.close();
        }
        return (result & 1) != 0;
    }

    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset) throws FileNotFoundException {
        // appendMode is 1, so new text goes after existing content; the caller must close the
        // returned writer.
        OutputStream outputStream = new FileOutputStream(file, appendMode != 0);
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, charset)));
    }

    /**
     * Every flag is a fixed int: the rotate expressions of 0 give 0, and
     * Integer.reverse(Integer.MIN_VALUE) gives 1.
     */
    private static int streamCloseIndexOnError = (0 >>> 20 | 0 << -20) & ~0, missingFileResult = (0 >>> 78 | 0 << -78) & ~0;
private static int appendMode = Integer.reverse(Integer.MIN_VALUE), emptyLinesResult = (0 >>> 15 | 0 << ~15
    + 1) & ~0, missingFileLinesResult = 0 >>> 122 | 0 << ~122 + 1;
private static int writtenLinesResult = Integer
    .reverse(Integer.MIN_VALUE), writerCloseIndex = Integer.reverse(0);
private static int writerCloseIndexOnError = 0 >>> 61 | 0 << ~61 + 1,
    successResult = Integer.reverse(Integer.MIN_VALUE);
private static int streamCloseIndex = Integer.reverse(0);}
