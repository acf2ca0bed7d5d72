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

public class FileLines {
    private static int appendMode;
    private static int autoFlush;
    private static int emptyResult;
    private static int lineStartIndex;
    private static int missingResult;
    private static int missingBytesResult;
    private static int streamCloseIndex = Integer.reverse(0);
    private static int streamFailIndex;
    private static int successBits = (2097152 >>> 149 | 2097152 << -149) & ~0;
    private static int successFlags;
    private static int writerCloseIndex;
    private static int writerFailIndex;

    static {
        streamFailIndex = Integer.reverse(0);
        missingBytesResult = (0 >>> 3 | 0 << -3) & ~0;
        appendMode = Integer.reverse(Integer.MIN_VALUE);
        emptyResult = 0 >>> 169 | 0 << -169;
        missingResult = (0 >>> 148 | 0 << -148) & ~0;
        autoFlush = 1073741824 >>> 222 | 1073741824 << ~222 + 1;
        lineStartIndex = Integer.reverse(0);
        successFlags = Integer.reverse(Integer.MIN_VALUE);
        writerCloseIndex = 0 >>> 11 | 0 << -11;
        writerFailIndex = Integer.reverse(0);
    }

    public static boolean writeLines(final File file, final Charset charset, final String... array) throws IOException {
        if (array.length == 0) {
            return emptyResult != 0;
        }
        if (!ServiceLocator.ensureFile(file)) {
            return missingResult != 0;
        }
        final PrintWriter openWriter = openWriter(file, charset, autoFlush != 0);
        int result;
        try {
            for (int i = lineStartIndex; i < array.length; i++) {
                final String s = array[i];
                if (s.isEmpty()) {
                    openWriter.println();
                }
                else {
                    openWriter.println(s);
                }
            }
            openWriter.flush();
            result = successFlags;
        }
        catch (Throwable e) {
            if (Collections.singletonList(openWriter).get(writerFailIndex) != null) {
                openWriter.close();
            }
            throw e;
        }
        if (Collections.singletonList(openWriter).get(writerCloseIndex) != null) {
            openWriter.close();
        }
        return (result & 1) != 0;
    }
    
    public static boolean writeLinesUtf8(final File file, final String... array) throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, array);
    }
    
    @CheckReturnValue
    public static PrintWriter openWriter(final File file, final Charset charset, final boolean flushOnPrintln) throws FileNotFoundException {
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, appendMode != 0), charset)), flushOnPrintln);
    }
    
    public static boolean writeBytes(final File file, final byte[] array) throws IOException {
        if (ServiceLocator.ensureFile(file)) {
            final InputStream in = new ByteArrayInputStream(array);
            int result;
            try {
                ServiceLocator.writeStream(in, file);
                result = successBits;
            }
            catch (Throwable e) {
                if (Collections.singletonList(in).get(streamFailIndex) != null) {
                    in.close();
                }
                throw e;
            }
            if (Collections.singletonList(in).get(streamCloseIndex) != null) {
                in.close();
            }
            return (result & 1) != 0;
        }
        return missingBytesResult != 0;
    }
}
