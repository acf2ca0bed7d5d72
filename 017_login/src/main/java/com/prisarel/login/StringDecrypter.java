/*
 * Decrypts strings kept in encoded form and holds two decrypted messages used when Base64 decoding
 * fails. The static block fills constants, cuts this class's source file name into fragments,
 * decrypts two fragment pairs into decryptedStrings and drops the fragments. Each step indexes
 * what the previous one wrote, so the order cannot change. decrypt unmasks chars with a key tied
 * to the calling class, then hashes the key and file name into a cipher key and decrypts the
 * Base64 result. base64Decode and decodeString log one of the stored messages on failure and
 * return null.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecrypter {

    /**
     * Pieces of the source file name; they are null once initStrings finishes, so initStrings
     * cannot run twice.
     */
    static String[] fragments;
    static int[] constants;
    static String[] decryptedStrings;

    static {
        initConstants();
        initFragments();
        initStrings();
    }

    public static String decrypt(String line, String filename, long key) {
        try {
            // The caller class read from this stack frame feeds the key, so results depend on
            // which class calls.
            StackTraceElement stackTrace = Thread.currentThread().getStackTrace()[constants[0]];
            stackTrace.getLineNumber();
            String className = stackTrace.getClassName();
            long originalKey = key;

            int lengthMod = line.length() % constants[4];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (StringDecoder4.decode("", (byte) 14, 68).length()
                        <= (StringMasker.unwrap("", (byte) 14, 69).length()
                        & ~StringShuffler.decode("", (byte) 14, 68).length())) {
                    return null;
                }
            } else {
                callerName = "";
            }

            // The per-call key mixes in the input length and the caller's class name
            long computedKey = originalKey ^ lengthMod + callerName.hashCode();
            char[] base64 = new char[line.length()];

            // idx grows before each write, so only a start one below zero keeps the writes in
            // slots 0 to length-1; any other start throws, and the method returns null.
            int idx = constants[5];
            char[] chars = line.toCharArray();
            int length = chars.length;
            int pos = constants[1];
            while (pos < length) {
                char c = chars[pos];
                idx++;
                base64[idx] = (char) (c ^ idx ^ computedKey);
                pos++;
                "".length();
                if ((0xc6 ^ 0xc2) == StringCodec.unmask("", (byte) 14, 70).length()) {
                    return null;
                }
            }

            final int keyIndex = constants[1];

            byte[] digestCode = new byte[constants[3]];
            digestCode[constants[2]] = (byte) constants[6];
            digestCode[constants[0]] = (byte) constants[7];
            String hashAlgorithm = new String(digestCode, StandardCharsets.UTF_8);

            String base64Str = new String(base64);

            digestCode[keyIndex] = (byte) constants[8];
            hashAlgorithm = new String(digestCode, StandardCharsets.UTF_8);

            byte[] encryptionCode = new byte[constants[3]];
            encryptionCode[constants[0]] = (byte) constants[9];
            encryptionCode[keyIndex] = (byte) constants[6];
            encryptionCode[constants[2]] = (byte) constants[10];
            String encryptionAlgorithm = new String(encryptionCode, StandardCharsets.UTF_8);

            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            // Long plus String concatenates: key 7 and file name B hash the text 7B.
            byte[] digested = digest.digest(String.valueOf(originalKey + filename).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digested, constants[11]), encryptionAlgorithm);

            Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
            cipher.init(constants[0], secretKey);
            byte[] decoded = Base64.getDecoder().decode(base64Str.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        // Every other method indexes this table, so the static block fills it first.
        constants = new int[12];

        int i0 = 0;
        constants[i0] = StringDecrypter2.decode("", (byte) 61, 68).length();

        int i1 = 1;
        constants[i1] = (0xd1 ^ 0x9e) & ~(0x17 ^ 0x58);

        int i2 = 2;
        constants[i2] = StringDecoder4.reveal("", (byte) 61, 71).length();

        int i3 = 3;
        constants[i3] = StringDecryptorAlt.unscramble("", (byte) 61, 65).length();

        int i4 = 4;
        constants[i4] = 0x56 ^ 0x53 ^ (0x75 ^ 0x6f) & ~(0xdf ^ 0xc5);

        int i5 = 5;
        constants[i5] = -StringDecoder20.reveal("", (byte) 61, 71).length();

        int i6 = 6;
        constants[i6] = 0xc7 ^ 0xab ^ (0xb8 ^ 0x90);

        int i7 = 7;
        constants[i7] = 0x35 ^ 0x7a ^ (0xb9 ^ 0xc3);

        int i8 = 8;
        constants[i8] = 0x7a ^ 0x37;

        int i9 = 9;
        constants[i9] = 0x3c ^ 0x16 ^ (0x3e ^ 0x47);

        int i10 = 10;
        constants[i10] = 0xd7 ^ 0x8d ^ (0xd ^ 0x12);

        int i11 = 11;
        constants[i11] = 0x79 ^ 0x74 ^ (0x87 ^ 0x82);
    }

    static void initFragments() {
        // Takes the file name from a frame of this stack, keeps the text between two markers and
        // splits it into fragments.
        String string = new Exception().getStackTrace()[constants[1]].getFileName();
        fragments = (string.substring(string.indexOf(StringDecryptorAlt2.decode("", (byte) 120, 68)) + constants[2],
                string.lastIndexOf(StringDecoder0.reveal("", (byte) 120, 71)))).split(StringDecoder20.unwrap("", (byte) 120, 69));
    }

    static void initStrings() {
        decryptedStrings = new String[constants[0]];
        decryptedStrings[constants[1]] = decrypt(fragments[constants[1]], fragments[constants[2]], 2302514247064497675L);
        decryptedStrings[constants[2]] = decrypt(fragments[constants[0]], fragments[constants[3]], -1689113230375144092L);
        // Fragments are dropped once used; the two decrypted messages stay for the error paths
        // below.
        fragments = null;
    }

    public static byte[] base64Decode(byte[] input) {
        if (input != null) {
            try {
                return Base64.getDecoder().decode(input);
            } catch (Exception e) {
                // Malformed Base64 is logged with one stored message and gives null; null input
                // also gives null.
                MessageLogger2.logError(decryptedStrings[constants[2]], e);
            }
        }
        return null;
    }

    public static String decodeString(String encrypted) {
        if (encrypted != null) {
            // The prefix is cut before the try, so a string shorter than the prefix throws out of
            // this method.
            String input = encrypted.substring(constants[0]);
            try {
                // Bytes use the platform charset; a null from base64Decode makes this constructor
                // throw, which logs the other stored message and returns null.
                return new String(base64Decode(input.getBytes()));
            } catch (Exception e) {
                MessageLogger2.logError(decryptedStrings[constants[1]], e);
            }
        }
        return null;
    }

}
