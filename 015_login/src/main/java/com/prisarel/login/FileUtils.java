/*
 * Writes a byte array or lines of text to a file, but only after FileUtils3.prepareFile accepts
 * it. The boolean results, the first line index and the append mode all come from static fields
 * that the static initializer fills once from a constant table.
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
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * Built by initConstants before any field reads it; only entries 0 and 3 are used.
     */
    private static int[] constants;
    private static int startIndex;
    private static int successValue;
    private static int linesWrittenValue;
    private static int appendFlag;
    private static int emptyInputResult;
    private static int missingFileResult;

    private static int falseResult;

    /** The file (jar or folder) a class was loaded from (013's diagnostics command shows it). */
    public static File getSourceFile(Class<?> clazz) throws java.net.URISyntaxException {
        return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /**
     * Copies the bytes into the file through EmbeddedResources.copyStream and overwrites it, since
     * the stream is opened without append mode.
     */
    public static boolean writeBytes(File file, byte[] bytes) throws IOException {
        if (!FileUtils3.prepareFile(file)) {
            return falseResult != 0;
        }
        try (InputStream in = new ByteArrayInputStream(bytes)) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                EmbeddedResources.copyStream(in, out);
                // Only the lowest bit of successValue decides the result.
                return (successValue & 1) != 0;
            }
        }
    }

    public static boolean writeLines(File file, Charset charset, String... lines) throws IOException {
        // Empty varargs return at once, before the file is prepared or touched.
        if (lines.length == 0) {
            return emptyInputResult != 0;
        }
        if (!FileUtils3.prepareFile(file)) {
            return missingFileResult != 0;
        }
        // A nonzero appendFlag appends to the file; zero truncates it.
        try (PrintWriter printer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, appendFlag != 0), charset))) {
            int length = lines.length;
            // Lines before startIndex are skipped; if startIndex is at least lines.length, nothing
            // is written. A null element throws at isEmpty.
            int part = startIndex;
            while (part < length) {
                String line = lines[part];
                if (line.isEmpty()) {
                    printer.println();
                } else {
                    printer.println(line);
                }
                part++;
            }
            printer.flush();
            // PrintWriter swallows IOExceptions, so checkError after the flush is the only way a
            // write failure surfaces; the file path becomes the message.
            if (printer.checkError()) {
                throw new IOException(file.toString());
            }
            return (linesWrittenValue & 1) != 0;
        }

    }

    public static boolean writeLines(File file, String... lines) throws IOException {
        // Defaults the charset to UTF-8.
        return writeLines(file, StandardCharsets.UTF_8, lines);
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = StringDecoder7.F("\u04e3", (byte) 7, 70).length()
                & ~StringDecoder7.E("\u04e3", (byte) 7, 69).length();
        constants[1] = 24;
        constants[2] = -StringDecoder7.D("\u03ea", (byte) 7, 68).length();
        constants[3] = StringDecoder7.A("\u00ad", (byte) 7, 65).length();
        constants[4] = 52;
        constants[5] = 63;
        constants[6] = 148;
        constants[7] = 98;
    }

    static {
        // Must run first, because every assignment below reads the array.
        initConstants();
        // result flags and indices are taken from the decoded constant table
        startIndex = constants[0];
        appendFlag = constants[0];
        emptyInputResult = constants[0];
        missingFileResult = constants[0];
        falseResult = constants[0];
        // Both success results share entry 3, and only its low bit is ever tested.
        successValue = constants[3];
        linesWrittenValue = constants[3];
    }
}
