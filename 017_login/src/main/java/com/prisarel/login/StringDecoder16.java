package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Base64 helpers and decryption of the class's own string table</p>
 */
public final class StringDecoder16 {

    /**
     * <p>Cached class constants used by the decoder</p>
     */
    static int[] constants;

    /**
     * <p>Segments taken from the source file name, consumed while building the string table</p>
     */
    static String[] parts;

    /**
     * <p>Decrypted messages used when logging failures</p>
     */
    static String[] strings;

    /**
     * <p>Initialize constants, segments, and string tables during static startup</p>
     */
    static {
    initConstants();
    initParts();
    initStrings();
}
    /**
     * <p>Decodes Base64 bytes</p>
     *
     * @param data raw base64 payload
     * @return decoded bytes or {@code null} on failure
     */
    public static byte[] decodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Base64.getDecoder().decode(data);
        }
        catch (Exception e) {
            ErrorLogger.logError(strings[constants[1]], e);
            return null;
        }
    }

    /**
     * <p>Decodes a Base64 string into text</p>
     *
     * @param text base64 string
     * @return decoded string or {@code null} on failure
     */
    public static String decodeBase64String(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(decodeBase64(text.getBytes()));
        }
        catch (Exception e) {
            ErrorLogger.logError(strings[constants[0]], e);
            return null;
        }
    }

    /**
     * <p>Encodes bytes as a Base64 string</p>
     *
     * @param data raw bytes
     * @return encoded string or {@code null} on failure
     */
    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.getEncoder().encode(data));
        }
        catch (Exception e) {
            ErrorLogger.logError(strings[constants[3]], e);
            return null;
        }
    }

    /**
     * <p>Encodes a string as Base64</p>
     *
     * @param text plain string
     * @return encoded string or {@code null} on failure
     */
    public static String encodeBase64String(String text) {
        if (text == null) {
            return null;
        }
        try {
            return encodeBase64(text.getBytes());
        }
        catch (Exception e) {
            ErrorLogger.logError(strings[constants[2]], e);
            return null;
        }
    }

    /**
     * <p>Initialize the class constants used by the decoder</p>
     */
    static void initConstants() {
    constants = new int[29];
    constants[0] = (0x2c ^ 0x19) & ~(0x8e ^ 0xbb);
    constants[1] = StringDecoder17.decodeLegacyCharsMinus949("", (byte) 0x1f, 71).length();
    constants[2] = StringDecoder18.decodeLegacyCharsPlus89("", (byte) 0x1f, 71).length();
    constants[3] = StringDecoder15.decodeLegacyCharsPlus1212("", (byte) 0x1f, 70).length();
    constants[4] = 0x51 ^ 0x4c ^ (0xd8 ^ 0xc1);
    constants[5] = 0x22 ^ 0x16 ^ (0xa3 ^ 0x92);
    constants[6] = 78 + 137 - 120 + 58 ^ 85 + 24 - -16 + 34;
    constants[7] = 0x57 ^ 0x50;
    constants[8] = 0xbf ^ 0xb7;
    constants[9] = 0x6c ^ 5;
    constants[10] = 0xcc ^ 0xbb;
    constants[11] = 0x50 ^ 0x36;
    constants[12] = 0x18 ^ 0x38 ^ (0x39 ^ 0x5d);
    constants[13] = 0x2c ^ 0x19;
    constants[14] = 0xc6 ^ 0xb5;
    constants[15] = 0x48 ^ 0x6c ^ (0x19 ^ 0x55);
    constants[16] = 122 + 121 - 63 + 54 ^ 45 + 29 - -5 + 88;
    constants[17] = 223 + 173 - 346 + 192 ^ 154 + 71 - 223 + 156;
    constants[18] = 0x36 ^ 0x28 ^ (0x70 ^ 0x2c);
    constants[19] = 172 + 200 - 183 + 48 ^ 67 + 22 - 73 + 114;
    constants[20] = 9 ^ 0 ^ (0x83 ^ 0xb8);
    constants[21] = 0x5a ^ 0x63;
    constants[22] = 0xfe ^ 0xbd ^ (0x27 ^ 0x53);
    constants[23] = -StringDecoder17.decodeLegacyCharsMinus949("", (byte) 0x1f, 71).length();
    constants[24] = 0xb3 ^ 0x8f;
    constants[25] = 0x2c ^ 0x38 ^ (0x20 ^ 0x3e);
    constants[26] = 0x93 ^ 0xc6 ^ (0x6c ^ 0x30);
    constants[27] = 0x29 ^ 0x7a;
    constants[28] = 0xf4 ^ 0xb1;
}

    /**
     * <p>Split the source file name into the segments used to build the string table</p>
     */
    static void initParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String className = stackTrace[constants[0]].getFileName();
        parts = className.substring(className.indexOf(FileNameStringDecoder.decodeChars("", (byte) 0x7e, 68)) + constants[1],
                                    className.lastIndexOf(StringDecoderB.decodeLegacyCharsPlus888("", (byte) 0x7e, 67)))
                         .split(StringDecoder19.decodeLegacyCharsMinus1212("", (byte) 0x7e, 70));
    }

    /**
     * <p>Initialize the decrypted string table</p>
     */
    static void initStrings() {
    strings = new String[constants[4]];
    strings[constants[0]] = decryptSegmented(parts[constants[0]], parts[constants[1]], -3854789876417121461L);
    strings[constants[1]] = decryptSegmented(parts[constants[2]], parts[constants[3]], -4542468297933145309L);
    strings[constants[2]] = decryptAes(parts[constants[4]], parts[constants[5]], 5175181799017520607L);
    strings[constants[3]] = decryptAes(parts[constants[6]], parts[constants[7]], 7344052581870036090L);
    parts = null;
}

    /**
     * <p>Unscramble a payload with a salt from the calling class, then decrypt it with a cipher keyed by a digest
     * of the seed and password</p>
     *
     * @param encrypted the encrypted payload
     * @param password secret key
     * @param seed password salt
     * @return decrypted text
     */
    public static String decryptAes(String encrypted, String password, long seed) {
        try {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int invoker = constants[2];
            StackTraceElement frame = trace[invoker];
            frame.getLineNumber();
            String className = null;
            if (frame != null) {
                className = frame.getClassName();
            }
            String classNameNonnull = className;
            if (className == null) {
                classNameNonnull = "";
            }
            long salt = seed ^ encrypted.length() % constants[5] + classNameNonnull.hashCode();
            StringBuilder builder = new StringBuilder(encrypted.length());
            int location = constants[23];
            String string = encrypted;
            char[] charArray = string.toCharArray();
            int i = constants[0];
            while (i < charArray.length) {
                char character = charArray[i];
                location++;
                builder.append((char) (character ^ location ^ salt));
                i++;
                // Guard over the helper's output length
                if (((93 + 153 - 181 + 132 ^ 84 + 117 - 177 + 105) & (0x3a ^ 0x48 ^ (0xbd ^ 0x8b)
                        ^ -GuardStringDecoder.decodeChars("", (byte) 85, 67).length())) != 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] aes = new byte[constants[3]];
            aes[constants[1]] = (byte) constants[12];
            aes[constants[2]] = (byte) constants[13];
            new String(aes, charset);
            String decoded = builder.toString();
            aes[constants[0]] = (byte) constants[16];
            String aesString = new String(aes, charset);
            byte[] cbc = new byte[constants[3]];
            cbc[constants[2]] = (byte) constants[27];
            cbc[constants[0]] = (byte) constants[12];
            cbc[constants[1]] = (byte) constants[28];
            String cbcString = new String(cbc, charset);
            MessageDigest digest = MessageDigest.getInstance(aesString);
            byte[] key = digest.digest((String.valueOf(seed) + password).getBytes(charset));
            byte[] trimmedKey = Arrays.copyOf(key, constants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(trimmedKey, cbcString);
            Cipher cipher = Cipher.getInstance(cbcString);
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decoded.getBytes(charset))), charset);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * <p>Strip the index prefix and suffix from a payload, then decrypt it with a cipher keyed by a digest of the
     * seed and password</p>
     *
     * @param encrypted the encrypted string
     * @param password secret key
     * @param seed password salt
     * @return decrypted text
     */
    public static String decryptSegmented(String encrypted, String password, long seed) {
    try {
        byte[] cipherBytes = new byte[constants[8]];
        Charset charset = StandardCharsets.UTF_8;
        cipherBytes[constants[5]] = (byte) constants[9];
        cipherBytes[constants[3]] = (byte) constants[10];
        byte[] digestBytes = new byte[constants[3]];
        cipherBytes[constants[4]] = (byte) constants[11];
        digestBytes[constants[1]] = (byte) constants[12];
        digestBytes[constants[2]] = (byte) constants[13];
        cipherBytes[constants[6]] = (byte) constants[14];
        cipherBytes[constants[7]] = (byte) constants[15];
        new String(digestBytes, charset);
        digestBytes[constants[0]] = (byte) constants[16];
        String digestName = new String(digestBytes, charset);
        cipherBytes[constants[1]] = (byte) constants[17];
        cipherBytes[constants[0]] = (byte) constants[18];
        cipherBytes[constants[2]] = (byte) constants[19];
        String cipherName = new String(cipherBytes, charset);
        SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((String.valueOf(seed) + password).getBytes(charset)), cipherName);
        Cipher cipher = Cipher.getInstance(cipherName);
        cipher.init(constants[2], secretKey);
        String text = encrypted;
        int length = encrypted.length();
        char[] digits = new char[constants[2]];
        digits[constants[0]] = (char) constants[20];
        digits[constants[1]] = (char) constants[21];
        String digitString = new String(digits);
        int offset = constants[22];
        // A marker in the first character tells whether the start index at the end has two digits or one
        boolean twoDigitIndex = text.charAt(length + length * constants[23])
                == (char) (constants[24] / (Integer.parseInt(digitString) + constants[1]) * constants[25] + constants[26]) + offset;
        int longSuffix = constants[2];
        int shortSuffix = longSuffix - constants[1];
        int suffixLength = twoDigitIndex ? longSuffix : shortSuffix;
        int start = Integer.parseInt(text.substring(length - suffixLength));
        text = text.substring(start);
        byte[] payload = text.substring(constants[1], text.length() - suffixLength).getBytes(charset);
        return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
    } catch (Exception ex) {
        ex.printStackTrace();
        return null;
    }
}
}
