/*
 * Writes text lines or a byte array to a file once FileUtils3.prepareFile accepts it, returning a
 * boolean read from static int fields. Each stream it opens is closed whether the write finishes
 * or throws. writeLines wraps the file in a PrintWriter using the given charset and writes one
 * line per argument. writeBytes passes an in-memory stream over the array and a FileOutputStream
 * to StreamUtils.copy. Both throw IOException when the output file cannot be opened.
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
import java.util.Collections;

public class FileWriteUtil {

    /**
     * Fields without an initializer start at zero, so each one used as a result reads as false and
     * each one used as a list index selects the only element; successFlag and writeSuccessFlag
     * start at one.
     */
    private static int streamCloseFlag;
    private static int zeroIndex;
    private static int fileCloseFlag;
    private static int missingFileResult;
    private static int appendMode;
    private static int writerCloseFlag;
    private static int successFlag = 1;
    private static int falseResult;
    private static int streamNullFlag;
    private static int writerNullFlag;
    private static int fileNullFlag;
    private static int emptyResult;
    private static int writeSuccessFlag = 1;
    private static int[] constants;

    private static void initTable() {
        FileWriteUtil.constants = new int[8];
        FileWriteUtil.constants[0] = StringDecoder7.D("\u041d", (byte) 24, 68).length()
                & ~StringDecoder7.F("\u04f4", (byte) 24, 70).length();
        FileWriteUtil.constants[1] = 54 + 68 - 112 + 138 ^ 102 + 89 - 169 + 118;
        FileWriteUtil.constants[2] = -StringDecoder7.E("\u04f4", (byte) 24, 69).length();
        FileWriteUtil.constants[3] = StringDecoder7.D("\u041d", (byte) 24, 68).length();
        FileWriteUtil.constants[4] = 0x73 ^ 0x28 ^ (0x70 ^ 0x1f);
        FileWriteUtil.constants[5] = 0xfb ^ 0xc4;
        FileWriteUtil.constants[6] = (0x50 ^ 0x64) + (0xb ^ 6) - (0x9a ^ 0xbc) + (0x10 ^ 0x69);
        FileWriteUtil.constants[7] = 238 + 65 - 205 + 143 ^ 126 + 71 - 164 + 114;
    }

    /**
     * An empty varargs array returns before the file is touched, and a null element fails at its
     * isEmpty call.
     */
    public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
        if (lines.length == 0) {
            return FileWriteUtil.emptyResult != 0;
        }
        if (!FileUtils3.prepareFile(file)) {
            return FileWriteUtil.missingFileResult != 0;
        }
        // While appendMode is zero, the stream replaces any existing content instead of adding to
        // it, and the charset decides how each character is encoded into bytes.
        PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, FileWriteUtil.appendMode != 0), charset));
        int result;
        try {
            String[] lineArray = lines;
            int count = lineArray.length;
            int index = FileWriteUtil.zeroIndex;
            while (index < count) {
                String line = lineArray[index];
                if (line.isEmpty()) {
                    printWriter.println();
                    "".length();
                    if (-(8 + 23 - -107 + 33 ^ 157 + 129 - 137 + 26) > 0) {
                        return ((90 + 19 - 69 + 144 ^ 74 + 92 - 24 + 16) & (0x58 ^ 0x42 ^ (0x90 ^ 0xac)
                                ^ -StringDecoder7.F("\u04e8", (byte) 12, 70).length()) & 1) != 0;
                    }
                } else {
                    printWriter.println(line);
                }
                ++index;
                "".length();
                if (((0xe9 ^ 0xa3) & ~(0xdd ^ 0x97)) != 0) {
                    return (StringDecoder7.A("\u00b7", (byte) 12, 65).length()
                            & ~StringDecoder7.C("\u03f9", (byte) 12, 67).length() & 1) != 0;
                }
            }
            printWriter.flush();
            result = FileWriteUtil.writeSuccessFlag;
        } catch (Throwable e) {
            // With a zero index, singletonList(...).get returns the writer itself, so this is a
            // null check; the writer is closed and the same exception is rethrown.
            if (Collections.singletonList(printWriter).get(FileWriteUtil.writerNullFlag) != null) {
                printWriter.close();
            }
            throw e;
        }
        // The writer is closed only after flush, so buffered text reaches the file before the
        // method returns.
        if (Collections.singletonList(printWriter).get(FileWriteUtil.writerCloseFlag) != null) {
            printWriter.close();
        }
        // writeSuccessFlag holds one, so a completed loop yields true.
        return (result & 1) != 0;
    }

    /**
     * Returns false without writing when prepareFile rejects the file; a null array fails in the
     * ByteArrayInputStream constructor.
     */
    public static boolean writeBytes(File file, byte[] data) throws IOException {
        if (FileUtils3.prepareFile(file)) {
            InputStream inputStream = new ByteArrayInputStream(data);
            int result;
            try {
                // Opened without an append flag, so earlier file content is replaced.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    StreamUtils.copy(inputStream, fileOutputStream);
                    result = FileWriteUtil.successFlag;
                } catch (Throwable e) {
                    if (Collections.singletonList(fileOutputStream).get(FileWriteUtil.fileNullFlag) != null) {
                        fileOutputStream.close();
                    }
                    throw e;
                }
                // The file stream is closed before the in-memory stream, the reverse of opening
                // order; on failure each level closes its own stream and rethrows the exception
                // unchanged.
                if (Collections.singletonList(fileOutputStream).get(FileWriteUtil.fileCloseFlag) != null) {
                    fileOutputStream.close();
                }
            } catch (Throwable e) {
                if (Collections.singletonList(inputStream).get(FileWriteUtil.streamNullFlag) != null) {
                    inputStream.close();
                }
                throw e;
            }
            if (Collections.singletonList(inputStream).get(FileWriteUtil.streamCloseFlag) != null) {
                inputStream.close();
            }
            return (result & 1) != 0;
        }
        return FileWriteUtil.falseResult != 0;
    }
}
