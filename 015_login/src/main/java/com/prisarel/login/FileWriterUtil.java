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

/**
 * Writes text lines or raw bytes to a file, and closes everything it opened even when a write
 * fails.
 */
public class FileWriterUtil {

    // Result values and list indices are computed from the shared constant table at class load.
    static {
        FileWriteConstants.initConstants();
        // Integer.reverse(Integer.MIN_VALUE) is 1, so successValue and successStatus are both 1
        // and a completed write returns true.
        FileWriteConstants.successValue = Integer.reverse(Integer.MIN_VALUE);
        FileWriteConstants.closeFileSlot = Integer.reverse(FileWriteConstants.constants[0]);
        FileWriteConstants.closeStreamSlot = Integer.reverse(FileWriteConstants.constants[0]);
        FileWriteConstants.closeStream1Slot = Integer.reverse(FileWriteConstants.constants[0]);
        FileWriteConstants.closeInputSlot = Integer.reverse(FileWriteConstants.constants[0]);
        FileWriteConstants.falseResult = Integer.reverse(FileWriteConstants.constants[0]);
        FileWriteConstants.emptyInputResult = (FileWriteConstants.constants[0] >>> FileWriteConstants.constants[1]
                | FileWriteConstants.constants[0] << (FileWriteConstants.constants[1] ^ FileWriteConstants.constants[2])
                        + FileWriteConstants.constants[3])
                & FileWriteConstants.constants[2];
        FileWriteConstants.missingFileResult = (FileWriteConstants.constants[0]
                >>> FileWriteConstants.constants[4] | FileWriteConstants.constants[0]
                        << -FileWriteConstants.constants[4])
                & FileWriteConstants.constants[2];
        // This rotates Integer.MIN_VALUE right by constants[5], which keeps its single set bit, so
        // appendFlag is never 0 and writeLines always appends.
        FileWriteConstants.appendFlag = Integer.MIN_VALUE >>> FileWriteConstants.constants[5]
                | Integer.MIN_VALUE << -FileWriteConstants.constants[5];
        FileWriteConstants.startIndex = FileWriteConstants.constants[0]
                >>> FileWriteConstants.constants[6]
                | FileWriteConstants.constants[0]
                        << (FileWriteConstants.constants[6] ^ FileWriteConstants.constants[2])
                                + FileWriteConstants.constants[3];
        FileWriteConstants.successStatus = Integer.reverse(Integer.MIN_VALUE);
        FileWriteConstants.closeWriterSlot = Integer.reverse(FileWriteConstants.constants[0]);
        FileWriteConstants.catchWriterSlot = FileWriteConstants.constants[0]
                >>> FileWriteConstants.constants[7]
                | FileWriteConstants.constants[0]
                        << (FileWriteConstants.constants[7] ^ FileWriteConstants.constants[2])
                                + FileWriteConstants.constants[3];
    }

    private static int closeStreamSlot;
    private static int falseResult;
    private static int missingFileResult;
    private static int closeStream1Slot;
    private static int closeInputSlot;
    private static int catchWriterSlot;
    private static int appendFlag;
    private static int startIndex;
    private static int successStatus;
    private static int[] constants;
    private static int successValue;

    public static boolean writeLines(File file, Charset charset, String... lines)
            throws IOException {
        // An empty array returns before the file is prepared or opened.
        if (lines.length == 0) {
            return FileWriteConstants.emptyInputResult != 0;
        } else if (!ConstantHolder.prepareFile(file)) {
            return FileWriteConstants.missingFileResult != 0;
        }
        // PrintWriter records write errors instead of throwing them, so the catch below mostly
        // sees unchecked exceptions.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file, FileWriteConstants.appendFlag != 0), charset));
        int status;
        try {
            String[] lineArray = lines;
            int count = lineArray.length;
            // Elements before startIndex are not written.
            for (int index = FileWriteConstants.startIndex; index < count; index++) {
                String line = lineArray[index];
                // An empty string writes only a line separator. A null element throws
                // NullPointerException here, after the earlier lines were written.
                if (line.isEmpty()) {
                    writer.println();
                    "".length();
                    if (-(8 + 23 - -107 + 33 ^ 157 + 129 - 137 + 26) > 0) {
                        return ((90 + 19 - 69 + 144 ^ 74 + 92 - 24 + 16) & (0x58 ^ 0x42 ^ (0x90 ^ 0xac)
                                ^ -StringDecoder7.B("\u00fb", (byte) 46, 66)
                                .length()) & 1) != 0;
                    }
                } else {
                    writer.println(line);
                }
                "".length();
                if (((0xe9 ^ 0xa3) & ~(0xdd ^ 0x97)) != 0) {
                    return (StringDecoder7.E("\u050a", (byte) 46, 69)
                            .length()
                            & ~StringDecoder7.F("\u050a", (byte) 46, 70).length() & 1)
                            != 0;
                }
            }
            writer.flush();
            status = FileWriteConstants.successStatus;
        } catch (Throwable e) {
            // The list holds one element, so this slot must be 0. Any other slot makes get throw
            // IndexOutOfBoundsException instead of closing the writer.
            if (Collections.singletonList(writer).get(FileWriteConstants.catchWriterSlot) != null) {
                writer.close();
            }
            // The writer is closed first, and then the caller still sees the original failure.
            throw e;
        }
        if (Collections.singletonList(writer).get(FileWriteConstants.closeWriterSlot) != null) {
            writer.close();
        }
        return (status & 1) != 0;
    }

    /**
     * The file is opened without append, so its existing content is replaced by data.
     */
    public static boolean writeBytes(File file, byte[] data) throws IOException {
        if (ConstantHolder.prepareFile(file)) {
            InputStream input = new ByteArrayInputStream(data);
            int status;
            try {
                // The nested try blocks close the output before the input, on both success and
                // failure.
                FileOutputStream output = new FileOutputStream(file);
                try {
                    StreamUtils.copy(input, output);
                    status = FileWriteConstants.successValue;
                } catch (Throwable e) {
                    if (Collections.singletonList(output)
                            .get(FileWriteConstants.closeStream1Slot) != null) {
                        output.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(output).get(FileWriteConstants.closeFileSlot) != null)
                    output.close();
            } catch (Throwable e) {
                if (Collections.singletonList(input).get(FileWriteConstants.closeInputSlot) != null)
                    input.close();
                throw e;
            }
            if (Collections.singletonList(input).get(FileWriteConstants.closeStreamSlot) != null)
                input.close();
            return (status & 1) != 0;
        }
        // This is reached only when prepareFile rejects the file.
        return FileWriteConstants.falseResult != 0;
    }
}
