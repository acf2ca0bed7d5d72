/*
 * Acts as a toggleable feature that, once asked whether it applies to a plugin instance, creates
 * an AuthSessionManager and logs one of two startup messages. The messages come from class
 * loading: initConstants fills a number table, initPathParts cuts pieces out of a stack frame's
 * file name, and initMessages decrypts three strings from those pieces, then drops them. Two
 * decryption schemes are used, one keyed by a digest of a seed and label, the other also mixing
 * the calling class name into a character scramble. Every other static method indexes constants,
 * so that table has to be filled first.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginAuthenticator implements ToggleableFeature {

    /**
     * Pieces of the source file name; only read during class initialization and set to null right
     * after.
     */
    static String[] pathParts;

    /**
     * Stays null until isEnabledFor runs, and each call replaces it.
     */
    AuthSessionManager session;

    boolean enabled;

    static int[] constants;

    /**
     * Three decrypted strings; an entry is null if its decryption threw.
     */
    static String[] messages;

    @Override
    public LoginAuthenticator setEnabled(boolean value) {
        // Returns this so the call can be chained.
        enabled = value;
        return this;
    }

    static {
        // Order matters: the next two methods index constants, and initMessages reads the
        // pathParts that initPathParts fills.
        initConstants();
        initPathParts();
        initMessages();
    }

    static void initPathParts() {
        // A fresh exception's stack trace supplies the frame at index constants[1]; if that frame
        // has no file name, the substring call throws and class initialization fails.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        // Keeps the text from just past the first marker, shifted by constants[0], up to the last
        // marker, then splits it into pieces.
        pathParts = fileName.substring(fileName.indexOf(TextUnmasker.reveal("", (byte) 30, 71)) + constants[0], fileName.lastIndexOf(CharTable.reveal("", (byte) 30, 71)))
                .split(SymbolDecoder.reveal("", (byte) 30, 71));
    }

    static void initConstants() {
        // Every index from 0 to 28 is assigned below.
        constants = new int[29];
        constants[0] = HiddenText.unwrap("", (byte) 125, 67).length();
        constants[1] = (0x26 ^ 0x1f) & ~(0x35 ^ 0xc);
        constants[2] = ScrambledText.restore("", (byte) 125, 68).length();
        constants[3] = ScrambledText.restore("", (byte) 125, 68).length();
        constants[4] = 0xc2 ^ 0xc6;
        constants[5] = 0x15 ^ 0x10;
        constants[6] = -KeyedText.reveal("", (byte) 125, 71).length();
        constants[7] = 0x10 ^ 0x54;
        constants[8] = 0x47 ^ 0x63 ^ (0xaf ^ 0xbe);
        constants[9] = 0x7e ^ 0x33;
        constants[10] = 0x69 ^ 0x3a;
        constants[11] = 160 + 185 - 269 + 174 ^ 149 + 174 - 231 + 99;
        constants[12] = 23 + 103 - 109 + 123 ^ 121 + 25 - 131 + 117;
        constants[13] = 0xe5 ^ 0x8c;
        constants[14] = 0xcd ^ 0xba;
        constants[15] = 0x2c ^ 0x63 ^ (0xa5 ^ 0x8c);
        constants[16] = 0x72 ^ 0x74;
        constants[17] = 0x74 ^ 7;
        constants[18] = 0x74 ^ 0x38 ^ (0xc3 ^ 0x88);
        constants[19] = 105 + 105 - 189 + 153 ^ 172 + 33 - 30 + 23;
        constants[20] = 0xef ^ 0x83;
        constants[21] = 0x22 ^ 0x60;
        constants[22] = 3 ^ 0x6c;
        constants[23] = 103 + 54 - 137 + 119 ^ 3 + 34 - -7 + 141;
        constants[24] = 0xb1 ^ 0x88;
        constants[25] = 0x6b ^ 0x5c;
        constants[26] = 0xf8 ^ 0xb2 ^ (3 ^ 0x75);
        constants[27] = 0xb2 ^ 0xb8;
        constants[28] = 0x75 ^ 0x22 ^ (0x1b ^ 0x45);
    }

    @Override
    public boolean isAvailable() {
        return enabled;
    }

    static void initMessages() {
        messages = new String[constants[3]];
        // Each message takes two consecutive pieces, the first as ciphertext and the second as key
        // label, plus a fixed seed; the middle one also depends on the calling class.
        messages[constants[1]] = decryptWithKey(pathParts[constants[1]], pathParts[constants[0]], 3327880087278753441L);
        messages[constants[0]] = decryptWithCaller(pathParts[constants[2]], pathParts[constants[3]], -776773737452181590L);
        messages[constants[2]] = decryptWithKey(pathParts[constants[4]], pathParts[constants[5]], 7792975336219580144L);
        // Cleared after use, so any later read of pathParts sees null.
        pathParts = null;
    }

    public AuthSessionManager getSession() {
        return session;
    }

    /**
     * Assembles a digest algorithm name and cipher transformation from constant bytes, derives the
     * key from steps and label, strips a length-coded prefix and a trailing length field from msg,
     * then Base64-decodes and decrypts the middle part.
     */
    public static String decryptWithKey(String msg, String label, long steps) {
    	try {
    		byte[] bytes;
    		Charset charset;
            byte[] keyBytes = new byte[constants[12]];
            charset = StandardCharsets.UTF_8;
            keyBytes[constants[5]] = (byte) constants[13];
            keyBytes[constants[3]] = (byte) (constants[14]);
            bytes = new byte[constants[3]];
            keyBytes[constants[4]] = (byte) constants[15];
            bytes[constants[0]] = (byte) (constants[7]);
            bytes[constants[2]] = (byte) (constants[8]);
            keyBytes[constants[16]] = (byte)constants[17];
            keyBytes[constants[18]] = (byte) constants[19];
            new String(bytes, charset);
            bytes[constants[1]] = (byte) constants[9];
            String algorithm = new String(bytes, charset);
            keyBytes[constants[0]] = (byte) (constants[20]);
            keyBytes[constants[1]] = (byte) (constants[21]);
            keyBytes[constants[2]] = (byte) (constants[22]);
            String transformation = new String(keyBytes, charset);
            // The key is the whole digest of steps in decimal followed by label; for steps 5 and
            // label "ab" the UTF-8 bytes of "5ab" are hashed.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(steps).append(label)).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], key);
            String encrypted = msg;
            int length = msg.length();
            char[] digits = new char[constants[2]];
            digits[constants[1]] = (char) constants[23];
            digits[constants[0]] = (char) constants[24];
            String zeros = new String(digits);
            int markerOffset = constants[25];
            // the last character tells whether the trailing length field has one or two digits
            int hasLongSuffix;
            if (encrypted.charAt(length + length * constants[6]) == (char) (constants[26] / (Integer.parseInt(zeros) + constants[0]) * constants[27] + constants[28]) + markerOffset) {
                hasLongSuffix = constants[0];
                "".length();
                if (EncodedLiteral.unwrap("", (byte) 94, 67).length() < ((0x69 ^ 0x23) & ~(0xf7 ^ 0xbd))) {
                    return null;
                }
            } else {
                hasLongSuffix = constants[1];
            }
            // The two possible widths of the trailing decimal field, the short one a character
            // narrower.
            int longLength = constants[2];
            int shortLength = longLength - constants[0];
            int suffixLength;
            if (hasLongSuffix != 0) {
                suffixLength = longLength;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                suffixLength = shortLength;
            }
            // That trailing field, read as a decimal, is how many leading characters to drop; if
            // the width is 2 and msg ends in "12", the first 12 characters go. Non-digits throw
            // and end in null.
            int prefixLength = Integer.parseInt(encrypted.substring(encrypted.length() - suffixLength));
            double padding = 25.6737373474;
            encrypted = encrypted.substring(prefixLength);
            msg.length();
            int bodyEnd;
            if (hasLongSuffix != 0) {
                bodyEnd = longLength;
                "".length();
                if (MaskedString.reveal("", (byte) 94, 65).length() >= (0x76 ^ 0x72)) {
                    return null;
                }
            } else {
                bodyEnd = shortLength;
            }
            // Skips constants[0] characters after the cut prefix and drops the trailing field
            // before decoding.
            byte[] encryptedBytes = encrypted.substring(constants[0], encrypted.length() - bodyEnd).getBytes(charset);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unscrambles msg by XOR with each character's position and a seed that mixes in the caller's
     * class name, then Base64-decodes and decrypts it with a key made from the digest of seed and
     * strInt, truncated to constants[12] bytes.
     */
    public static String decryptWithCaller(String msg, String strInt, long seed) {
        try {
            // The frame at constants[2] names the calling class; its name feeds the scramble seed,
            // so the same input gives other text when called from a different class.
            StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
            element.getLineNumber();
            String className = element.getClassName();
            // The unchanged seed is kept for the key because seed itself is overwritten below.
            long keySeed = seed;
            int remainder = msg.length() % constants[5];
            String owner;
            if (className != null) {
                owner = className;
                "".length();
                if (TextUnmasker.restore("", (byte) 18, 68).length() < 0) {
                    return null;
                }
            } else {
                owner = "";
            }
            // Addition binds before XOR, so this is seed ^ (remainder + hash); remainder 3 and
            // hash 10 give seed ^ 13.
            seed = seed ^ remainder + owner.hashCode();
            char[] chars = new char[msg.length()];
            // Pre-increment means the first write lands at constants[6] + 1, so that sum must be
            // zero for chars to fill from the start.
            int index = constants[6];
            for (char ch : msg.toCharArray()) {
                // The cast keeps only the low 16 bits of the XOR, so only the low bits of seed
                // affect each character.
                chars[++index] = (char) (int) (ch ^ index ^ seed);
                "".length();
                if (-(0x54 ^ 0x5d ^ (0xa5 ^ 0xa8)) >= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] data = new byte[constants[3]];
            data[constants[0]] = (byte) (constants[7]);
            data[constants[2]] = (byte) (constants[8]);
            new String(data, charset);
            byte[] cipherBytes = String.valueOf(new String(chars)).getBytes(charset);
            data[constants[1]] = (byte) constants[9];
            String algorithm = new String(data, charset);
            data = new byte[constants[3]];
            data[constants[2]] = (byte) (constants[10]);
            data[constants[1]] = (byte) (constants[7]);
            data[constants[0]] = (byte) (constants[11]);
            String transformation = new String(data, charset);
            // Arrays.copyOf fixes the key length at constants[12] bytes whatever the digest size.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(keySeed).append(strInt)).getBytes(charset)), constants[12]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], key);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(cipherBytes));
            return new String(decryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each call builds a new session for the instance and enables the feature, then logs the first
     * message when AuthManager reports the default state and the second otherwise, with the third
     * passed alongside.
     */
    @Override
    public boolean isEnabledFor(nLoginBukkit instance) {
        session = new AuthSessionManager(instance);
        setEnabled(constants[0] != 0);
        "".length();
        String message;
        if (AuthManager.isCurrentStateDefault()) {
            message = messages[constants[1]];
            "".length();
            if (null != null) {
                return ((0x6c ^ 0x48) & ~(0x87 ^ 0xa3)) != 0;
            }
        } else {
            message = messages[constants[0]];
        }
        ErrorLogger.logWithSource(message, messages[constants[2]]);
        return constants[0] != 0;
    }

}
