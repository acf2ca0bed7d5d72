/*
 * Converts between text and Base64 and recovers strings from encrypted Base64 payloads. Every
 * method reads the shared constants, parts and strings arrays on MessageFormatter, which the
 * static initializer sets up when the class loads. The encode methods log failures using entries
 * of the strings table and return null. decryptString first undoes a per-character XOR keyed by
 * the caller's class name, the text length and a secret. It then decrypts the Base64 result with a
 * key hashed from that secret and a key string.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher3 {
    private static String[] keyTable;

    private static String[] stringTable;

    private static int[] intTable;

    /**
     * Fills four entries of the shared strings table, two through decryptSegmented and two through
     * decryptAes, each from a pair of parts entries and a fixed secret, so parts must already be
     * filled.
     */
    private static void initKeys() {
        MessageFormatter.strings = new String[MessageFormatter.constants[4]];
        MessageFormatter.strings[MessageFormatter.constants[0]] = MessageFormatter
                .decryptSegmented(MessageFormatter.parts[MessageFormatter.constants[0]],
                        MessageFormatter.parts[MessageFormatter.constants[1]], -3854789876417121461L);
        MessageFormatter.strings[MessageFormatter.constants[1]] = MessageFormatter
                .decryptSegmented(MessageFormatter.parts[MessageFormatter.constants[2]],
                        MessageFormatter.parts[MessageFormatter.constants[3]], -4542468297933145309L);
        MessageFormatter.strings[MessageFormatter.constants[2]] = MessageFormatter
                .decryptAes(MessageFormatter.parts[MessageFormatter.constants[4]],
                        MessageFormatter.parts[MessageFormatter.constants[5]], 5175181799017520607L);
        MessageFormatter.strings[MessageFormatter.constants[3]] = MessageFormatter
                .decryptAes(MessageFormatter.parts[MessageFormatter.constants[6]],
                        MessageFormatter.parts[MessageFormatter.constants[7]], 7344052581870036090L);
        // Parts is dropped once read, so running this again would throw NullPointerException on
        // the null array.
        MessageFormatter.parts = null;
    }

    static {
        MessageFormatter.initConstants();
        MessageFormatter.initParts();
        MessageFormatter.initStrings();
    }

    public static String toBase64(byte[] bytes) {
        try {
            // A null input yields null rather than an exception, and the encoded bytes become a
            // String in the platform default charset.
            return (bytes != null) ? new String(Base64.getEncoder().encode(bytes)) : null;
        } catch (Exception e) {
            ErrorLogger.logError(MessageFormatter.strings[MessageFormatter.constants[3]], e);
            return null;
        }
    }

    public static String encodeString(String string) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input can encode
            // differently across systems.
            return (string != null) ? MessageFormatter.encodeBase64(string.getBytes()) : null;
        } catch (Exception e) {
            ErrorLogger.logError(MessageFormatter.strings[MessageFormatter.constants[2]], e);
            return null;
        }
    }

    private static void initFileTokens() {
        // Reads the file name recorded for a stack frame, keeps the text between two delimiter
        // strings and splits it into the shared parts array.
        String callerClass = (new Exception()).getStackTrace()[MessageFormatter.constants[0]]
                .getFileName();
        String inner = callerClass.substring(callerClass.indexOf(
                ByteLengthHelper.decodeWithOffset1212("", (byte) 53, 70)) + MessageFormatter.constants[1],
                callerClass.lastIndexOf(
                        ByteArrayDecoder.decodeOffsetLarge("", (byte) 53, 68)));
        MessageFormatter.parts = inner.split(
                ByteLengthHelper.decodeWithOffset949Alt("", (byte) 53, 69));
    }

    public static String decryptString(String encryptedText, String secretKey, long secret) {
        try {
            // The caller's class name feeds the XOR key, so the same input decodes differently
            // depending on which class calls this.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[MessageFormatter.constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long nonce = secret;
            // The text length modulo a constant and the caller class hash are mixed into the
            // secret, while nonce keeps the unmixed value for key derivation.
            secret ^= (encryptedText.length() % MessageFormatter.constants[5]) + ((className != null) ?
                    className.hashCode() : ("".length()));
            char[] reverse = new char[encryptedText.length()];
            int i = MessageFormatter.constants[23];
            char[] arrayOfChar;
            int j;
            int b;
            for (j = (arrayOfChar = encryptedText.toCharArray()).length, b = MessageFormatter.constants[0]; b < j; ) {
                char type = arrayOfChar[b];
                // Each char is XORed with its position and the low 16 bits of the mixed secret;
                // for example, with key bits K, char c at position 3 becomes c ^ 3 ^ K. i is
                // incremented before use, so its start value sits one before the first slot
                // written.
                reverse[++i] = (char) (type ^ i ^ secret);
                b++;
                // aborts depending on the length of the decoded string
                if (((93 + 153 - 181 + 132 ^ 84 + 117 - 177 + 105) & (0x3a ^ 0x48 ^ (0xbd ^ 0x8b)
                        ^ -ByteLengthHelper.decodeWithOffset1212("", (byte) 90, 70).length())) != 0) {
                    return null;
                }
            }
            // Builds the digest algorithm name byte by byte from values in the constants table.
            byte[] EMPTY_IV = new byte[MessageFormatter.constants[3]];
            EMPTY_IV[MessageFormatter.constants[1]] = (byte) MessageFormatter.constants[12];
            EMPTY_IV[MessageFormatter.constants[2]] = (byte) MessageFormatter.constants[13];
            new String(EMPTY_IV, StandardCharsets.UTF_8);
            EMPTY_IV[MessageFormatter.constants[0]] = (byte) MessageFormatter.constants[16];
            String modeSuffix = new String(EMPTY_IV, StandardCharsets.UTF_8);
            // Builds the cipher transformation name the same way; it also serves as the key
            // algorithm.
            byte[] modeBytes = new byte[MessageFormatter.constants[3]];
            modeBytes[MessageFormatter.constants[2]] = (byte) MessageFormatter.constants[27];
            modeBytes[MessageFormatter.constants[0]] = (byte) MessageFormatter.constants[12];
            modeBytes[MessageFormatter.constants[1]] = (byte) MessageFormatter.constants[28];
            String decryptionFormat = new String(modeBytes, StandardCharsets.UTF_8);
            // Key bytes are the digest of the unmixed secret's decimal text joined with secretKey,
            // truncated or zero-padded to a constant length by Arrays.copyOf.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance(modeSuffix).digest(String.valueOf(nonce + secretKey).getBytes(StandardCharsets.UTF_8)), MessageFormatter.constants[8]),
                    decryptionFormat);
            Cipher cipher = Cipher.getInstance(decryptionFormat);
            cipher.init(MessageFormatter.constants[2], secretKeySpec);
            // The XOR output must itself be Base64 text. Decoding or cipher errors fall into the
            // catch.
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(new String(reverse).getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including a null encryptedText, prints the trace and returns null
            // instead of throwing.
            e.printStackTrace();
            return null;
        }
    }
}
