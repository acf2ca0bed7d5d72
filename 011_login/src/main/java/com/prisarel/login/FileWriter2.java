/*
 * Writes raw bytes or text lines to a file after FileUtils.createFile succeeds; each write method
 * returns true on success and false when it writes nothing. The static block computes constant
 * flags: every index and false result is 0, and both result values and both mode flags are 1.
 * openWriter builds the appending PrintWriter that writeLines uses, and writeLinesUtf8 delegates
 * to writeLines.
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

public class FileWriter2 {
    private static int nullCheckIndexB;
    private static int resultBitsB;
    private static int nullCheckIndexA;
    private static int appendMode;
    private static int falseResult;
    private static int startIndex;
    private static int noLinesResult;
    private static int emptyResult;
    private static int appendLines;
    private static int closeIndexA;
    private static int closeIndexB;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, so a successful
     * write returns true.
     */
    private static int resultBitsA = Integer.reverse(Integer.MIN_VALUE);

    static {
        nullCheckIndexB = Integer.reverse(0);
        nullCheckIndexA = Integer.reverse(0);
        falseResult = Integer.reverse(0);
        // Int shifts use only the low five bits, so 44 acts as 12 and -44 acts as 20: 4096 >>> 12
        // is 1, and 4096 << 20 overflows to 0, so appendMode is 1.
        appendMode = (4096 >>> 44 | 4096 << ~44 + 1) & ~0;
        emptyResult = Integer.reverse(0);
        noLinesResult = Integer.reverse(0);
        // By the same rule, 2^21 >>> 21 gives 1 and 2^21 << 11 gives 0, so appendLines is 1 and
        // writeLines asks for autoflush.
        appendLines = 2097152 >>> 53 | 2097152 << ~53 + 1;
        startIndex = Integer.reverse(0);
        resultBitsB = Integer.reverse(Integer.MIN_VALUE);
        closeIndexB = Integer.reverse(0);
        closeIndexA = Integer.reverse(0);
    }

    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset, boolean z) throws FileNotFoundException {
        // The file is opened for appending because appendMode is 1, and z sets autoflush on
        // println; the caller must close the returned writer.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, appendMode != 0), charset)), z);
    }

    public static boolean writeBytes(File file, byte[] data) throws IOException {
        // If createFile returns false, nothing is written and the method returns false.
        if (FileUtils.createFile(file)) {
            InputStream source = new ByteArrayInputStream(data);
            int result;
            try {
                FileUtils.writeStreamToFile(source, file);
                result = resultBitsA;
            } catch (Throwable th) {
                // A singleton list holds only source, so get(0) returns source itself and this is
                // a null check before closing.
                if (Collections.singletonList(source).get(nullCheckIndexA) != null) {
                    source.close();
                }
                throw th;
            }
            if (Collections.singletonList(source).get(nullCheckIndexB) != null) {
                source.close();
            }
            return (result & 1) != 0;
        }
        return falseResult != 0;
    }

    public static boolean writeLines(File file, Charset charset, String... data) throws IOException {
        // An empty array returns false before the file is created or opened.
        if (data.length == 0) {
            return emptyResult != 0;
        } else if (!FileUtils.createFile(file)) {
            return noLinesResult != 0;
        } else {
            PrintWriter writer = openWriter(file, charset, appendLines != 0);
            int result;
            try {
                String[] line = data;
                int type = line.length;
                for (int i = startIndex; i < type; i++) {
                    String str = line[i];
                    // An empty line prints only the line separator.
                    if (str.isEmpty()) {
                        writer.println();
                    } else {
                        writer.println(str);
                    }
                }
                // The writer is flushed before it is closed and before success is recorded.
                writer.flush();
                result = resultBitsB;
            } catch (Throwable th) {
                if (Collections.singletonList(writer).get(closeIndexA) != null) {
                    writer.close();
                }
                throw th;
            }
            if (Collections.singletonList(writer).get(closeIndexB) != null) {
                writer.close();
            }
            return (result & 1) != 0;
        }
    }

    public static boolean writeLinesUtf8(File file, String... data) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, data);
    }
}
