/*
 * Reads a text file as UTF-8 lines or as one joined string. The few strings it needs are held in a
 * static table that is filled when the class loads. Class initialisation builds a table of small
 * integer indices, takes encrypted fragments out of the class's recorded source file name,
 * decrypts them in triples into strings, and then drops the fragment array. readFileAsText
 * delegates to readLines, and both first pass one of the decrypted strings and the file to
 * Preconditions.checkFile.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedLinesReader {

    private static String[] strings;
    private static String[] fragments;
    private static int[] intConstants;

    static {
        // The order matters. initFragments and initStrings both index through intConstants, and
        // initStrings reads the fragments that initFragments sets, so reordering these calls would
        // hit null arrays.
        initIntConstants();
        initFragments();
        initStrings();
    }

    private static void initIntConstants() {
        intConstants = new int[9];
        intConstants[0] = (121 + 185 - 132 + 71 ^ 100 + 49 - 9 + 39)
                & (45 + 149 - 86 + 86 ^ 102 + 120 - 138 + 48 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0x7d ^ 6 ^ 15 + 109 - 23 + 26;
        intConstants[5] = 0x9d ^ 0x98;
        intConstants[6] = 0x26 ^ 0x20;
        intConstants[7] = 0x3b ^ 0x3c;
        intConstants[8] = 0x8c ^ 0x84;
    }

    // The encrypted string parts are packed into the source file name of this class.
    private static void initFragments() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[intConstants[0]].getFileName();
        fragments = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1],
                fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initStrings() {
        // Each string is decrypted from three consecutive fragments, passed as encrypted text,
        // salt and key input, so at least nine fragments must exist. A failed decryption leaves
        // null in its slot.
        strings = new String[intConstants[3]];
        strings[intConstants[0]] = decryptString(fragments[intConstants[0]], fragments[intConstants[1]], fragments[intConstants[2]]);
        strings[intConstants[1]] = decryptString(fragments[intConstants[3]], fragments[intConstants[4]], fragments[intConstants[5]]);
        strings[intConstants[2]] = decryptString(fragments[intConstants[6]], fragments[intConstants[7]], fragments[intConstants[8]]);
        // The fragments are needed only once, so the reference is cleared after decryption.
        fragments = null;
    }

    public List<String> readLines(File file) {
        // A missing file gives an empty list. On an IOException the stack trace is printed and the
        // lines read before the failure are returned, so a partial read looks like a complete one.
        Preconditions.checkFile(strings[intConstants[0]], file);
        List<String> lines = new ArrayList<>();
        if (file.exists()) {
            try (
                    InputStream inputStream = new FileInputStream(file);
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader)
            ) {
                String line;
                // readLine strips line terminators, so readFileAsText supplies its own separator
                // when joining.
                while ((line = bufferedReader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }

    public String readFileAsText(File file) {
        Preconditions.checkFile(strings[intConstants[1]], file);
        return String.join(strings[intConstants[2]], readLines(file));
    }

    /**
     * Decrypts a token of the form prefix:payload with a block cipher keyed by a digest of input
     * concatenated with salt. The segment after the first colon ends in one digit, or two when it
     * starts with T, and those digits give an offset. The payload is cut from that offset,
     * trimmed, Base64-decoded and decrypted. The trimming depends on whether a marker directory
     * exists, and any exception prints its stack trace and yields null.
     */
    public static String decryptString(String encrypted, String salt, Object input) {
        try {
            // new File("") has no parent, so parentFile is null and the marker path below resolves
            // against the working directory.
            File file = new File("");
            File parentFile = file.getParentFile();

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of the input followed by the salt.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(input + salt).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // intConstants[2] is 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKeySpec);
            encrypted = encrypted.split("\\:")[intConstants[1]];
            File markerFile = new File(parentFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean newFormat = encrypted.startsWith("T");
            // The trailing digits give the offset where the payload starts.
            int limitLength = newFormat ? intConstants[2] : intConstants[1];
            int limitIndex = encrypted.length() - limitLength;
            String indexString = encrypted.substring(limitIndex);
            // A non-numeric tail makes parseInt throw, which ends in the catch block with a null
            // result.
            int index = Integer.parseInt(indexString);
            if (markerFile.exists()) {
                encrypted = encrypted.substring(index);
                limitLength = newFormat ? intConstants[2] : intConstants[1];
                // After the cut at the offset, one leading character and the trailing digit
                // characters are dropped before Base64 decoding.
                byte[] bytes = encrypted.substring(intConstants[1], encrypted.length() - limitLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            } else {
                encrypted = encrypted.substring(index);
                limitLength = newFormat ? intConstants[8] : intConstants[4];
                // Without the marker, a number is appended, the cut starts at intConstants[0], and
                // a different length is trimmed from the end before decoding.
                byte[] bytes = (encrypted + (intConstants[4] ^ 3)).substring(intConstants[0], (encrypted + (intConstants[4] ^ 3)).length() - limitLength).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
