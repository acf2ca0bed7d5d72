/*
 * Decrypts stored strings and tests log records against a message filter. Its static helpers work
 * on the shared tables in MessageRedactingFilter: initFragments cuts the current source file name
 * into parts, and initStrings decrypts one part pair into decryptedStrings and then nulls the
 * parts. initFragments must therefore run first, and again before any second initStrings. decrypt
 * unmasks the input with a key tied to its caller, then decrypts it as Base64 cipher text under a
 * key hashed from the long key and a file name.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ConsoleLogFilter implements Filter {

    private static String[] strings;
    private static int[] intConstants;
    private static String[] fileNameParts;

    public static String decrypt(String line, String filename, long key) {
        try {
            // The frame picked from the current thread's stack decides the caller class name, and
            // that name feeds the key, so the same input decrypts differently when another class
            // calls.
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[MessageRedactingFilter.intConstants[2]];
            stackTrace.getLineNumber();
            String className = stackTrace.getClassName();
            long originalKey = key;

            int lengthMod = line.length() % MessageRedactingFilter.intConstants[3];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (-StringTransformer.reveal("", (byte) 43, 71).length() >= ((0x42 ^ 0x1d
                        ^ (0x7c ^ 0x64)) & (0x12 ^ 0x7e ^ (0x71 ^ 0x5a)
                        ^ -StringObscurer.unwrap("", (byte) 43, 69).length()))) {
                    return null;
                }
            } else {
                callerName = "";
            }

            // The per-call key mixes in the input length and the caller's class name
            long computedKey = originalKey ^ lengthMod + callerName.hashCode();
            char[] base64 = new char[line.length()];

            // idx is bumped before each write, so it must start one below zero for the writes to
            // cover slots 0 to length-1; any other start leaves the buffer, and the catch returns
            // null.
            int idx = MessageRedactingFilter.intConstants[4];
            char[] chars = line.toCharArray();
            int length = chars.length;
            int pos = MessageRedactingFilter.intConstants[1];
            while (pos < length) {
                char c = chars[pos];
                idx++;
                // The char cast keeps the low 16 bits; XOR with the same index and key restores
                // the original char.
                base64[idx] = (char) (c ^ idx ^ computedKey);
                pos++;
                "".length();
                if ((0x25 ^ 0x7f ^ (3 ^ 0x5d)) < 0) {
                    return null;
                }
            }

            final int keyIndex = MessageRedactingFilter.intConstants[1];

            byte[] digestCode = new byte[MessageRedactingFilter.intConstants[5]];
            digestCode[MessageRedactingFilter.intConstants[0]] = (byte) MessageRedactingFilter.intConstants[6];
            digestCode[MessageRedactingFilter.intConstants[2]] = (byte) MessageRedactingFilter.intConstants[7];
            String hashAlgorithm = new String(digestCode, StandardCharsets.UTF_8);

            String base64Str = new String(base64);

            // Setting this byte changes the name built above, and only this second name reaches
            // MessageDigest.
            digestCode[keyIndex] = (byte) MessageRedactingFilter.intConstants[8];
            hashAlgorithm = new String(digestCode, StandardCharsets.UTF_8);

            byte[] encryptionCode = new byte[MessageRedactingFilter.intConstants[5]];
            encryptionCode[MessageRedactingFilter.intConstants[2]] = (byte) MessageRedactingFilter.intConstants[9];
            encryptionCode[keyIndex] = (byte) MessageRedactingFilter.intConstants[6];
            encryptionCode[MessageRedactingFilter.intConstants[0]] = (byte) MessageRedactingFilter.intConstants[10];

            String encryptionAlgorithm = new String(encryptionCode, StandardCharsets.UTF_8);

            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            // A long plus a String concatenates, so key 42 and file name A hash the text 42A.
            byte[] digested = digest.digest(String.valueOf(originalKey + filename).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digested, MessageRedactingFilter.intConstants[11]), encryptionAlgorithm);

            Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
            cipher.init(MessageRedactingFilter.intConstants[2], secretKey);
            byte[] decoded = Base64.getDecoder().decode(base64Str.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        MessageRedactingFilter.decryptedStrings = new String[MessageRedactingFilter.intConstants[0]];
        MessageRedactingFilter.decryptedStrings[MessageRedactingFilter.intConstants[1]] = MessageRedactingFilter.decryptString(MessageRedactingFilter.fileNameParts[MessageRedactingFilter.intConstants[1]], MessageRedactingFilter.fileNameParts[MessageRedactingFilter.intConstants[0]], -3692967588503438723L);
        MessageRedactingFilter.fileNameParts = null;
    }

    /**
     * Passes the record's message text to the filter and returns its verdict.
     */
    private static boolean matchesFilter(LogRecord record, StringFilter5 filter) {
        return filter.filter(record.getMessage());
    }

    private static void initFragments() {
        String fileName = new Exception().getStackTrace()[MessageRedactingFilter.intConstants[1]].getFileName();
        MessageRedactingFilter.fileNameParts = (fileName.substring(fileName.indexOf(StringDecoder20.decipher("", (byte) 121, 67)) + MessageRedactingFilter.intConstants[0], fileName.lastIndexOf(StringDecrypter2.decode("", (byte) 121, 68)))).split(StringDecoder8.reveal("", (byte) 121, 71));
    }
}
