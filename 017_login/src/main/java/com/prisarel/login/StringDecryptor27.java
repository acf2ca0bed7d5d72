/*
 * Recovers protected strings and hashes text, with every index and byte value read from the shared
 * CryptoHelper.constants table. That table is filled by initConstants, so it must run before the
 * other methods. decryptWithKey reverses a per-character XOR keyed by a salt and by the calling
 * class's name, Base64-decodes the result, and decrypts it with a key derived from the salt and a
 * seed. hashWithPrefix digests prefixed input into hex, using names stored in
 * CryptoHelper.decodedStrings.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor27 {

    private static String[] decodedStrings;
    private static String[] stringTable;
    private static int[] offsets;

    /**
     * Replaces CryptoHelper.constants with a new 30-entry array. Some entries are lengths of
     * decoder results and the rest are literals, so each call resets any earlier values.
     */
    private static void initConstants() {
        CryptoHelper.constants = new int[30];
        CryptoHelper.constants[0] = 97 & (97
                ^ -StringDecoder19.shiftBack1212Alt("", (byte) 53, 71).length());
        CryptoHelper.constants[1] = StringDecoder17.decodeLegacyCharsMinus949("", (byte) 53, 68).length();
        CryptoHelper.constants[2] = StringDecoder5.decodeOffset127Alt("", (byte) 53, 65).length();
        CryptoHelper.constants[3] = 255;
        CryptoHelper.constants[4] = FallbackStringDecoder.decodeOffsetSmall("", (byte) 53, 65).length();
        CryptoHelper.constants[5] = 4;
        CryptoHelper.constants[6] = 6
                ^ StringDecoder20.decodeOffset1212Alt("", (byte) 53, 70).length();
        CryptoHelper.constants[7] = 6;
        CryptoHelper.constants[8] = 7;
        CryptoHelper.constants[9] = 8;
        CryptoHelper.constants[10] = 9;
        CryptoHelper.constants[11] = 105;
        CryptoHelper.constants[12] = 119;
        CryptoHelper.constants[13] = 102;
        CryptoHelper.constants[14] = 68;
        CryptoHelper.constants[15] = 53;
        CryptoHelper.constants[16] = 115;
        CryptoHelper.constants[17] = 104;
        CryptoHelper.constants[18] = 77;
        CryptoHelper.constants[19] = 108;
        CryptoHelper.constants[20] = 66;
        CryptoHelper.constants[21] = 111;
        CryptoHelper.constants[22] = 50;
        CryptoHelper.constants[23] = 57;
        CryptoHelper.constants[24] = 55;
        CryptoHelper.constants[25] = -StringDecryptorAlt.decryptShift127("", (byte) 53, 65).length();
        CryptoHelper.constants[26] = 60;
        CryptoHelper.constants[27] = 10;
        CryptoHelper.constants[28] = 83;
        CryptoHelper.constants[29] = 69;
    }

    public static String decryptWithKey(String encrypted, String keySeed, long salt) {
        try {
            // Takes the stack frame at depth constants[2]. That frame's class name feeds the salt,
            // so the same input decodes differently when called from a different class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[CryptoHelper.constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();

            long saltCopy = salt;
            long originalSalt = salt;
            // If constants[6] is 0, this throws ArithmeticException, and the catch below turns
            // that into a null result.
            int offset = encrypted.length() % CryptoHelper.constants[6];

            String callerName;
            if (className != null) {
                callerName = className;

                "".length();

                if (StringDecoder17.decodeLegacyCharsMinus1212("", (byte) 19, 71).length() == 0) {
                    return null;
                }
            } else {
                // A frame without a class name falls back to the empty string rather than failing
                // on hashCode.
                callerName = "";
            }
            // Only the XOR salt is changed here. saltCopy keeps the caller's value for the key
            // digest, so the character pass and the key use different salts.
            salt = originalSalt ^ (offset + callerName.hashCode());

            char[] chars = new char[encrypted.length()];
            // The index is incremented before each write, so the first character lands at
            // constants[25] + 1.
            int charIndex = CryptoHelper.constants[25];
            char[] sourceChars = encrypted.toCharArray();
            int sourceLength = sourceChars.length;

            for (int i = CryptoHelper.constants[0]; i < sourceLength; i++) {
                char c = sourceChars[i];
                charIndex++;
                // The XOR is computed as a long and then cast, so only the low 16 bits of salt
                // affect each recovered char.
                int xored = (int) (c ^ charIndex ^ salt);
                chars[charIndex] = (char) xored;
                "".length();

                if (StringDecoder21.decodeShiftedHighAlt("", (byte) 19, 71).length() < 0) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;

            // The algorithm and transformation names are assembled byte by byte in arrays of
            // length constants[4]. Bytes that are never set stay zero.
            byte[] algoBytes = new byte[CryptoHelper.constants[4]];
            algoBytes[CryptoHelper.constants[1]] = (byte) CryptoHelper.constants[14];
            algoBytes[CryptoHelper.constants[2]] = (byte) CryptoHelper.constants[15];
            new String(algoBytes, charset);

            String ciphertext = new String(chars);

            // This byte is set after the earlier String construction, so only algorithm includes
            // it.
            algoBytes[CryptoHelper.constants[0]] = (byte) CryptoHelper.constants[18];
            String algorithm = new String(algoBytes, charset);

            byte[] transBytes = new byte[CryptoHelper.constants[4]];
            transBytes[CryptoHelper.constants[2]] = (byte) CryptoHelper.constants[28];
            transBytes[CryptoHelper.constants[0]] = (byte) CryptoHelper.constants[14];
            transBytes[CryptoHelper.constants[1]] = (byte) CryptoHelper.constants[29];
            String transformation = new String(transBytes, charset);

            // The key is the truncated digest of the original salt followed by the seed.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest(String.valueOf(new StringBuilder().append(saltCopy).append(keySeed)).getBytes(charset));
            // Truncates the digest to constants[9] bytes (8) to form the raw key.
            byte[] keyBytes = Arrays.copyOf(hash, CryptoHelper.constants[9]);

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(CryptoHelper.constants[2], keySpec);

            // The XOR-recovered text must be valid Base64, or decode throws
            // IllegalArgumentException, which ends in null.
            byte[] encryptedBytes = Base64.getDecoder().decode(ciphertext.getBytes(charset));
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            return new String(decrypted, charset);
        } catch (Exception e) {
            // Every failure, including a wrong key or bad padding, prints the trace and returns
            // null, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hashes the stored prefix joined with input, then returns another stored string followed by
     * the hex digest.
     */
    public String hashWithPrefix(String input) {
        try {
            String combined = String.valueOf(new StringBuilder()
                    .append(CryptoHelper.decodedStrings[CryptoHelper.constants[1]]).append(input));

            MessageDigest digest = MessageDigest.getInstance(CryptoHelper.decodedStrings[CryptoHelper.constants[2]]);
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on different JVMs.
            digest.update(combined.getBytes());

            byte[] hashBytes = digest.digest();
            StringBuilder hexBuilder = new StringBuilder();

            for (byte b : hashBytes) {
                // Masking with 255 makes the byte unsigned. toHexString does not pad, so a byte of
                // 0x0a adds "a" instead of "0a", and the hex length varies with the data.
                int value = b & CryptoHelper.constants[3];
                String hexStr = Integer.toHexString(value);
                hexBuilder.append(hexStr);
                "".length();

                if (-StringDecoder15.decodeWithOffset949Alt("", (byte) 103, 69).length() < -StringDecoder22.decodeMid("", (byte) 103, 69).length()) {
                    return null;
                }
            }

            return String.valueOf(new StringBuilder()
                    .append(CryptoHelper.decodedStrings[CryptoHelper.constants[4]])
                    .append(String.valueOf(hexBuilder)));
        } catch (Exception e) {
            // Any failure is logged through MessageLogger2 with a stored message and reported to
            // the caller as null.
            MessageLogger2.logError(CryptoHelper.decodedStrings[CryptoHelper.constants[5]], e);
            return null;
        }
    }

    /**
     * Reads the source file name of frame constants[0] of a fresh exception. It keeps the text
     * after the first marker, shifted by constants[1], up to the last marker, and splits it into
     * CryptoHelper.fileNameParts. A frame with no file name makes this throw NullPointerException.
     */
    private static void initSourceName() {
        String fileName = new Exception().getStackTrace()[CryptoHelper.constants[0]].getFileName();
        CryptoHelper.fileNameParts = fileName
                .substring(fileName.indexOf(ShiftDecoder.decode("", (byte) 29, 68)) + CryptoHelper.constants[1],
                           fileName.lastIndexOf(StringDecoder10.decodeString("", (byte) 29, 71)))
                .split(StringDecoder19.decodeString("", (byte) 29, 70));
    }
}
