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

public class FileUtil {

    /**
     * Write all bytes to file.
     *
     * @param file file that will be written
     * @param bytes bytes
     * @return {@code true} if the file was successfully written to disk, {@code false} otherwise
     * @throws IOException if an I/O error is thrown
     */
    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        if (!FileStreams.createFileIfMissing(file)) return FileUtil.falseValue != 0;

        InputStream in = new ByteArrayInputStream(bytes);
        try {
            FileStreams.writeStreamToFile(in, file);
            return FileUtil.successBit != 0;
        } finally {
            if (Collections.singletonList(in).get(FileUtil.streamCloseB) != null) in.close();
        }
    }

    /**
     * Write all string lines to file.
     *
     * @param file file that will be written
     * @param lines string lines
     * @return {@code true} if the file was successfully written to disk, {@code false} otherwise
     * @throws IOException if an I/O error is thrown
     */
    public static boolean writeLines(File file, String ... lines) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    /**
     * Opens an writer with a given charset.
     *
     * @param file file that will be written
     * @param charset charset to create a Writer
     * @return a {@link PrintWriter}
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular file, does not exist but cannot be created, or cannot be opened for any other reason
     */
    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset) throws FileNotFoundException {
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, FileUtil.appendMode != 0), charset)));
    }

    /**
     * Write all string lines to file with a given charset.
     *
     * @param file file that will be written
     * @param charset charset to create a Writer
     * @param lines string lines
     * @return {@code true} if the file was successfully written to disk, {@code false} otherwise
     * @throws IOException if an I/O error is thrown
     */
    public static boolean writeLines(File file, Charset charset, String ... lines) throws IOException {
        if (lines.length == 0) return FileUtil.emptyResult != 0;
        if (!FileStreams.createFileIfMissing(file)) return FileUtil.failResult != 0;

        PrintWriter writer = openWriter(file, charset);
        try {
            for (String line : lines) {
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            writer.flush();
            return FileUtil.writeSuccessBit != 0;
        } finally {
            if (Collections.singletonList(writer).get(FileUtil.writerCloseB) != null) writer.close();
        }
    }


    private static int successBit = 1;
    private static int streamCloseB = 0;
    private static int writerCloseB = 0;
    private static int writeSuccessBit = 1;
    private static int failResult = 0;
    private static int emptyResult = 0;
    private static int falseValue = 0;
    private static int appendMode = 1;
}
