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

public class FileWriteUtils {
    private static int missingFileBytesResult;
    private static int errorIndex;
    private static int firstIndex;
    private static int appendFlag;
    private static int successFlag;
    private static int autoFlushFlag;
    private static int closeIndex;
    private static int startIndex;
    private static int emptyInputResult;
    private static int successBit;
    private static int secondIndex;
    private static int missingFileResult;

    static {
        successBit = Integer.reverse(Integer.MIN_VALUE);
        missingFileBytesResult = 0 >>> 78 | 0 << -78;
        firstIndex = 0 >>> 132 | 0 << -132;
        secondIndex = (0 >>> 19 | 0 << -19) & ~0;
        emptyInputResult = (0 >>> 66 | 0 << ~66 + 1) & ~0;
        missingFileResult = Integer.reverse(0);
        appendFlag = Integer.reverse(Integer.MIN_VALUE);
        autoFlushFlag = Integer.reverse(Integer.MIN_VALUE);
        startIndex = Integer.reverse(0);
        successFlag = Integer.reverse(Integer.MIN_VALUE);
        closeIndex = Integer.reverse(0);
        errorIndex = 0 >>> 241 | 0 << ~241 + 1;
    }

    /**
     * Writes the given lines to a file using the specified charset.
     *
     * @param file the file to write to
     * @param charset the charset to use
     * @param lines the lines to write
     * @return true if the write was successful, false if there were no lines or the file could not be created
     * @throws IOException if an I/O error occurs
     */
    public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
        if (lines.length == 0) {
            return emptyInputResult != 0;
        }
        if (!FileIo.createFileIfMissing(file)) {
            return missingFileResult != 0;
        }

        boolean autoFlush = autoFlushFlag != 0;
        PrintWriter writer = openWriter(file, charset, autoFlush);
        try {
            for (String line : lines) {
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            writer.flush();
            return (successFlag & 1) != 0;
        } finally {
            if (Collections.singletonList(writer).get(errorIndex) != null) {
                writer.close();
            }
        }
    }

    /**
     * Writes the given lines to a file using {@link StandardCharsets#UTF_8}.
     *
     * @param file the file to write to
     * @param lines the lines to write
     * @return true if the write was successful, false if there were no lines or the file could not be created
     * @throws IOException if an I/O error occurs
     */
    public static boolean writeLines(File file, String... lines) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    /**
     * Opens a print writer for the given file.
     *
     * @param file the file to open
     * @param charset the charset to use
     * @param autoFlush if true, the writer will be flushed on each println
     * @return the print writer
     * @throws FileNotFoundException if the file cannot be opened
     */
    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset, boolean autoFlush) throws FileNotFoundException {
        boolean append = appendFlag != 0;
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), charset)), autoFlush);
    }

    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        if (!FileIo.createFileIfMissing(file)) {
            return missingFileBytesResult != 0;
        }
        InputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            FileIo.writeStreamToFile(inputStream, file);
            return (successBit & 1) != 0;
        } finally {
            if (Collections.singletonList(inputStream).get(firstIndex) != null) {
                inputStream.close();
            }
        }
    }
}
