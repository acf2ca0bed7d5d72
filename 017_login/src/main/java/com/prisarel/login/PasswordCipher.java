/*
 * Hashes passwords with BCrypt and checks a password against a stored hash, consulting a decrypted
 * reference string first. The static initializer fills an integer table, then two key strings,
 * then decrypts one entry of hashStrings with those keys and drops the key array; the order
 * matters because each step indexes arrays built by the step before. verifyPassword runs the
 * BCrypt check only when matchesSentinel accepts the hash's length and prefix, and otherwise
 * returns a value taken from the table. decryptString derives a character mask from the calling
 * class name and a cipher key from a digest of its seed and marker.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCipher {

    /**
     * Read by index throughout the class as lengths, array indices, byte values and the cipher
     * mode, so it must be filled before any other setup step runs.
     */
    private static int[] cipherInts;
    /**
     * Used only as decryptString input during static setup.
     */
    private static String[] keys;
    /**
     * Sized and indexed through cipherInts.
     */
    private static String[] hashStrings;

    static {
        // initStrings2 reads both cipherInts and keys, so it must come last.
        initInts();
        initStrings();
        initStrings2();
    }

    private static void initInts() {
        cipherInts = new int[13];
        cipherInts[0] = (0x7e ^ 0x1b ^ 107 + 3 - 72 + 89) & (80 + 98 - 60 + 20
                ^ 41 + 79 - 60 + 84
                ^ -SeededTextDecoder.decode("", (byte) 103, 68).length());
        cipherInts[1] = 0x2b ^ 0x17;
        cipherInts[2] = OffsetTextDecoder.decode("", (byte) 103, 68).length();
        cipherInts[3] = ShiftedTextDecoder.decode("", (byte) 103, 69).length();
        cipherInts[4] = 0xbf ^ 0xaf ^ (0x7a ^ 0x6f);
        cipherInts[5] = -MaskedTextDecoder.decode("", (byte) 103, 70).length();
        cipherInts[6] = RotatedTextDecoder.decode("", (byte) 103, 70).length();
        cipherInts[7] = 0x20 ^ 0x64;
        cipherInts[8] = 0x72 ^ 0x47;
        cipherInts[9] = 0xaa ^ 0x8c ^ (0x32 ^ 0x59);
        cipherInts[10] = 0x48 ^ 0x1b;
        cipherInts[11] = 0x16 ^ 0x53;
        cipherInts[12] = 0x11 ^ 0x19;
    }

    private static void initStrings() {
        keys = new String[2];
        keys[0] = KeyStringDecoder.decodeWideB("", (byte) 119, 68);
        keys[1] = IntByteStringDecoderC.decodeOffset920("", (byte) 119, 70);
    }

    private static void initStrings2() {
        hashStrings = new String[cipherInts[3]];
        hashStrings[cipherInts[0]] = decryptString(keys[cipherInts[0]], keys[cipherInts[3]], -5980607053894995183L);
        // Clearing the keys means a second call to initStrings2 would throw a NullPointerException
        // on the null array.
        keys = null;
    }

    // Checks the length and leading characters of a stored hash against the decrypted marker.
    private static boolean matchesSentinel(String value) {
        boolean matches;
        // The length test short-circuits, so substring is only evaluated on a value of the
        // expected length; a null value throws here.
        if (value.length() == cipherInts[1]
                && value.substring(cipherInts[0], cipherInts[2])
                .equals(hashStrings[cipherInts[0]])) {
            matches = (cipherInts[3] & 1) != 0;
        } else {
            matches = (cipherInts[0] & 1) != 0;
        }
        return matches;
    }

    protected static String hashPassword(BCrypt.Hasher hasher, int cost, String password) {
        // The hash bytes are returned as a UTF-8 string, the form verifyPassword later turns back
        // into bytes.
        byte[] bytes = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static boolean verifyPassword(String password, String passwordHash) {
        boolean equals;
        // A null hash throws inside matchesSentinel before BCrypt is reached.
        if (matchesSentinel(passwordHash)) {
            BCrypt.Verifyer verifyer = BCrypt.verifyer();
            BCrypt.Result result = verifyer.verify(password.getBytes(StandardCharsets.UTF_8),
                    passwordHash.getBytes(StandardCharsets.UTF_8));
            equals = result.verified;
        } else {
            equals = cipherInts[0] != 0;
        }
        return equals;
    }

    // The character mask depends on the calling class; the cipher key on the seed and the marker.
    public static String decryptString(String encoded, String marker, long seedMask) {
        String decrypted = null;
        try {
            // The caller's class name found at this stack depth feeds the mask, so adding or
            // removing a frame between caller and this call changes the decrypted result.
            int stackIndex = cipherInts[2];
            Thread thread = Thread.currentThread();
            StackTraceElement[] trace = thread.getStackTrace();
            StackTraceElement element = trace[stackIndex];
            element.getLineNumber();
            String className = element.getClassName();
            int lengthRemainder = encoded.length() % cipherInts[4];
            String owner;
            if (className != null) {
                owner = className;
                if ((KeyedTextDecoder.decode("", (byte) 31, 70).length()
                        & ~MixedTextDecoder.decode("", (byte) 31, 71).length()) != 0) {
                    return null;
                }
            } else {
                owner = "";
            }
            // Addition binds tighter than XOR, so the key is seedMask ^ (lengthRemainder + hash);
            // a remainder of 3 and a hash of 10 give seedMask ^ 13.
            long xorKey = seedMask ^ lengthRemainder + owner.hashCode();

            char[] operations = new char[encoded.length()];
            int w = cipherInts[5];
            char[] chars = encoded.toCharArray();
            int charCount = chars.length;
            // w is incremented before use, so writing starts one past the table start value; each
            // char is XORed with its slot index and the key, and the cast keeps the low 16 bits.
            for (int charIndex = cipherInts[0]; charIndex < charCount; charIndex++) {
                char current = chars[charIndex];
                w++;
                operations[w] = (char) (int) (current ^ w ^ xorKey);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] algorithmUtf8Bytes = new byte[cipherInts[6]];
            algorithmUtf8Bytes[cipherInts[3]] = (byte) cipherInts[7];
            algorithmUtf8Bytes[cipherInts[2]] = (byte) cipherInts[8];
            // The result is discarded; the usable algorithm name is built only after another byte
            // is set below.
            new String(algorithmUtf8Bytes, charset);
            String payload = new String(operations);
            algorithmUtf8Bytes[cipherInts[0]] = (byte) cipherInts[9];
            String algorithmName = new String(algorithmUtf8Bytes, charset);
            byte[] transformationUtf8Bytes = new byte[cipherInts[6]];
            transformationUtf8Bytes[cipherInts[2]] = (byte) cipherInts[10];
            transformationUtf8Bytes[cipherInts[0]] = (byte) cipherInts[7];
            transformationUtf8Bytes[cipherInts[3]] = (byte) cipherInts[11];
            String transformationName = new String(transformationUtf8Bytes, charset);
            // Arrays.copyOf truncates the digest, or pads it with zeros, to the length from the
            // table before it becomes the key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance(algorithmName)
                    .digest(String.valueOf(seedMask + marker).getBytes(charset)), cipherInts[12]), transformationName);
            Cipher cipher = Cipher.getInstance(transformationName);
            cipher.init(cipherInts[2], secretKeySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(payload.getBytes(charset));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            decrypted = new String(decryptedBytes, charset);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return decrypted;
    }
}
