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

public class FileWriters {
    private static int appendFlag;
    private static int zeroIndex;
    private static int firstIndex;
    private static int unwrittenResult;
    private static int appendMode;
    private static int emptyLinesResult;
    private static int skippedResult;
    private static int startIndex;
    private static int successResult;
    private static int closeIndex;
    private static int errorCloseIndex;

    static {
        FileWriters.appendFlag = 8192 >>> 45 | 8192 << ~45 + 1;
        FileWriters.zeroIndex = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        FileWriters.firstIndex = (0 >>> 162 | 0 << -162) & ~0;
        FileWriters.unwrittenResult = Integer.reverse(0);
        FileWriters.appendMode = Integer.reverse(Integer.MIN_VALUE);
        FileWriters.emptyLinesResult = Integer.reverse(0);
        FileWriters.skippedResult = Integer.reverse(0);
        FileWriters.startIndex = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        FileWriters.successResult = 1048576 >>> 84 | 1048576 << -84;
        FileWriters.closeIndex = Integer.reverse(0);
        FileWriters.errorCloseIndex = Integer.reverse(0);
    }

    public static boolean writeBytes(File data, byte[] content) throws IOException {
        if (FileIo.ensureFileExists(data)) {
            final ByteArrayInputStream stream = new ByteArrayInputStream(content);
            int result;
            try {
                FileIo.copyStreamToFile((InputStream)stream, data);
                result = FileWriters.appendFlag;
            }
            catch (Throwable e) {
                if (Collections.singletonList((ByteArrayInputStream)stream).get(FileWriters.firstIndex) != null) {
                    stream.close();
                }
                throw e;
            }
            if (Collections.singletonList((ByteArrayInputStream)stream).get(FileWriters.zeroIndex) != null) {
                stream.close();
            }
            return (result & 1) != 0;
        }
        return FileWriters.unwrittenResult != 0;
    }

    public static boolean writeLines(File target, Charset charset, String... linesArg) throws IOException {
        if (linesArg.length == 0) {
            return FileWriters.emptyLinesResult != 0;
        }
        if (!FileIo.ensureFileExists(target)) {
            return FileWriters.skippedResult != 0;
        }
        final PrintWriter pw = openWriter(target, charset);
        int result;
        try {
            final String[] array;
            final int length = (array = linesArg).length;
            int index = FileWriters.startIndex;
            while (index < length) {
                final String line = array[index];
                if (line.isEmpty()) {
                    pw.println();
                }
                else {
                    pw.println(line);
                }
                ++index;
            }
            pw.flush();
            result = FileWriters.successResult;
        }
        catch (Throwable e) {
            if (Collections.singletonList((PrintWriter)pw).get(FileWriters.errorCloseIndex) != null) {
                pw.close();
            }
            throw e;
        }
        if (Collections.singletonList((PrintWriter)pw).get(FileWriters.closeIndex) != null) {
            pw.close();
        }
        return (result & 1) != 0;
    }

    public static boolean writeLinesUtf8(File target, String... linesArg) throws IOException {
        return writeLines(target, StandardCharsets.UTF_8, linesArg);
    }

    @CheckReturnValue
    public static PrintWriter openWriter(File target, Charset charset) throws FileNotFoundException {
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target, FileWriters.appendMode != 0), charset)));
    }
}
