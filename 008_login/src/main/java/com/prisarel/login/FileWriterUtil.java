/*
 * Writes a byte array or lines of text to a file, returning false when there is nothing to write
 * or the file cannot be made ready, and true after a finished write. Each write calls
 * FileUtils.createIfAbsent first, then closes its stream whether the write succeeds or fails. Text
 * output opens the file in append mode, so repeated calls add to what is already there.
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

public class FileWriterUtil {

    private static int missingFileResult;
    private static int closeOnErrorIndex;
    private static int loopStart;
    private static int successFlag;
    private static int emptyArgsResult;
    private static int appendFlag;
    private static int zeroIndex;
    private static int errorIndex;
    /**
     * Integer.reverse moves the sign bit 0x80000000 to bit 0, giving 1, so writeBytes reports true
     * after a finished write.
     */
    private static int trueBits = Integer.reverse(-2147483648);
    private static int noFilesResult;
    private static int closeIndex;

    public static boolean writeBytes(File file, byte[] content)
            throws IOException {
        if (!FileUtils.createIfAbsent(file)) {
            return missingFileResult != 0;
        }
        InputStream is = new ByteArrayInputStream(content);
        int result;
        try {
            FileUtils.writeStreamToFile(is, file);
            result = trueBits;
        } catch (Throwable t) {
            // The index fields are all 0, so get returns the stream itself, and it is closed
            // before the error is rethrown.
            if (Collections.singletonList(is).get(errorIndex) != null) {
                is.close();
            }
            throw t;
        }
        if (Collections.singletonList(is).get(zeroIndex) != null) {
            is.close();
        }
        return (result & 1) != 0;
    }
    public static boolean writeLines(File file, Charset charset, String... lines)
            throws IOException {
        // An empty lines array returns false before the file is touched, so no file is created.
        if (lines.length == 0) {
            return noFilesResult != 0;
        }
        if (!FileUtils.createIfAbsent(file)) {
            return emptyArgsResult != 0;
        }
        PrintWriter out = openWriter(file, charset);
        int result;
        try {
            // A null line makes isEmpty throw NullPointerException, which closes the writer and
            // passes the exception on.
            for (int index = loopStart; index < lines.length; index++) {
                String line = lines[index];
                if (line.isEmpty()) {
                    out.println();
                } else {
                    out.println(line);
                }
            }
            out.flush();
            // PrintWriter does not throw IOException itself, so checking for an error after flush
            // is what turns a failed write into an exception.
            if (out.checkError()) {
                throw new IOException("Failed to write lines to " + file);
            }
            result = successFlag;
        } catch (Throwable t) {
            if (Collections.singletonList(out).get(closeOnErrorIndex) != null) {
                out.close();
            }
            throw t;
        }
        if (Collections.singletonList(out).get(closeIndex) != null) {
            out.close();
        }
        return (result & 1) != 0;
    }

    public static boolean writeLines(File file, String... lines)
            throws IOException {
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    @CheckReturnValue
    public static PrintWriter openWriter(File file, Charset charset)
            throws FileNotFoundException {
        // Shifting 65536 right by 144 uses 144 mod 32 = 16 and gives 1, while the left shift
        // overflows to 0, so appendFlag is 1 and the file is appended to. The caller must close
        // the returned writer.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file, appendFlag != 0), charset)));
    }

    static {
        zeroIndex = (0 >>> 84 | 0 << -84) & ~0;
        errorIndex = Integer.reverse(0);
        missingFileResult = Integer.reverse(0);
        appendFlag = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        noFilesResult = Integer.reverse(0);
        emptyArgsResult = (0 >>> 93 | 0 << -93) & ~0;
        loopStart = Integer.reverse(0);
        successFlag = Integer.reverse(-2147483648);
        closeIndex = (0 >>> 7 | 0 << ~7 + 1) & ~0;
        closeOnErrorIndex = Integer.reverse(0);
    }
}
