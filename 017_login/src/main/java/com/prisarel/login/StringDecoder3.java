/*
 * Turns stored text back into readable strings. decodeString drops a prefix and Base64-decodes the
 * rest. decryptAes undoes a per-character XOR keyed by a class name from the current stack, then
 * Base64-decodes the result and runs a cipher whose key is a cut-down digest of the numeric and
 * string keys. Every lookup goes through the shared StringDecrypter.intTable and stringTable. The
 * three public methods report failures by logging or printing them and returning null.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecoder3 {
    private static int[] localIntTable;
    private static String[] localStringTable;

    static {
        // Runs once, when the class is first used and before any static method, so the
        // StringDecrypter tables these methods index are set up first.
        StringDecrypter.initIntTable();
        StringDecrypter.initStackTable();
        StringDecrypter.initStringTable();
    }

    public static String decodeString(String encoded) {
        if (encoded == null) return null;
        // This call sits outside the try, so input shorter than intTable[0] characters throws
        // StringIndexOutOfBoundsException to the caller instead of returning null.
        String data = encoded.substring(StringDecrypter.intTable[0]);
        try {
            byte[] decodedBytes = StringDecrypter.base64Decode(data.getBytes());
            // Uses the platform default charset, while decryptAes decodes with UTF-8.
            return new String(decodedBytes);
        } catch (Exception e) {
            // The log message is picked from stringTable, and execution then falls through to
            // return null.
            ErrorLogger.logError(StringDecrypter.stringTable[StringDecrypter.intTable[1]], e);
        }
        return null;
    }

    public static byte[] base64Decode(byte[] data) {
        if (data == null) return null;
        try {
            // Invalid Base64 makes the decoder throw IllegalArgumentException, which is logged and
            // turned into null.
            return Base64.getDecoder().decode(data);
        } catch (Exception e) {
            ErrorLogger.logError(StringDecrypter.stringTable[StringDecrypter.intTable[2]], e);
        }
        return null;
    }

    /**
     * Takes the file name of the stack frame at index intTable[1], keeps the text between two
     * markers, splits it by a separator and stores the pieces in StringDecrypter.fragments.
     * Nothing here is caught, so a frame without a file name fails with an exception.
     */
    private static void initIntTable() {
        Exception exception = new Exception();
        StackTraceElement stackTraceElement = exception.getStackTrace()[StringDecrypter.intTable[1]];
        String className = stackTraceElement.getFileName();
        String extractedFile = className.substring(className.indexOf(StringCipherUtils.decode("", (byte) 65, 67)) + StringDecrypter.intTable[2], className.lastIndexOf(StringDecoder12.apply("", (byte) 65, 65)));
        String splitString = StringCipherUtils.transform("", (byte) 65, 70);
        String[] fileParts = extractedFile.split(splitString);
        StringDecrypter.fragments = fileParts;
    }

    public static String decryptAes(String encryptedText, String stringKey, long longKey) {
        String decryptedText = null;
        try {
            // The class of the frame at this index feeds the key, so the same input decrypts
            // differently depending on the call site.
            StackTraceElement traceElement = Thread.currentThread().getStackTrace()[StringDecrypter.intTable[0]];
            traceElement.getLineNumber();
            String className = traceElement.getClassName();
            // Keeps the caller's key unchanged for the cipher key below, because longKey gets
            // mixed in the next steps.
            long originalKey = longKey;
            int keyAdjustment = encryptedText.length() % StringDecrypter.intTable[4];
            String nonNullClassName;
            if (className != null) {
                nonNullClassName = className;
                // Early exit that depends on the lengths of the helper strings
                if (StringDecoder14.transform("", (byte) 26, 70).length()
                        <= (StringDecryptor9.decode("", (byte) 26, 67).length() & ~StringDecoder13.convert("", (byte) 26, 69).length())) {
                    return null;
                }
            } else {
                nonNullClassName = "";
            }
            // Mixes the length remainder and the class-name hash into the key used only for the
            // XOR pass.
            longKey ^= (long) (keyAdjustment + nonNullClassName.hashCode());
            char[] adjustedChars = new char[encryptedText.length()];
            int index2 = StringDecrypter.intTable[5];
            char[] chars = encryptedText.toCharArray();
            // Each character is XORed with a running position and the low 16 bits of the mixed
            // key. The position is incremented before each write, so the first slot written is
            // intTable[5] plus one.
            for (int i = StringDecrypter.intTable[1]; i < chars.length; i++) {
                char c = chars[i];
                index2++;
                adjustedChars[index2] = (char) (c ^ index2 ^ longKey);
                if ((0xc6 ^ 0xc2) == LoopStrings.apply("", (byte) 26, 65).length()) {
                    return null;
                }
            }
            Charset standardCharset = StandardCharsets.UTF_8;
            byte[] byteArray1 = new byte[StringDecrypter.intTable[3]];
            byteArray1[StringDecrypter.intTable[2]] = (byte) StringDecrypter.intTable[6];
            byteArray1[StringDecrypter.intTable[0]] = (byte) StringDecrypter.intTable[7];
            new String(byteArray1, standardCharset);
            String encryptedString = new String(adjustedChars);
            byteArray1[StringDecrypter.intTable[1]] = (byte) StringDecrypter.intTable[8];
            // The digest algorithm name is read from the bytes set in byteArray1.
            String algorithm = new String(byteArray1, standardCharset);
            byte[] byteArray2 = new byte[StringDecrypter.intTable[3]];
            byteArray2[StringDecrypter.intTable[0]] = (byte) StringDecrypter.intTable[9];
            byteArray2[StringDecrypter.intTable[1]] = (byte) StringDecrypter.intTable[6];
            byteArray2[StringDecrypter.intTable[2]] = (byte) StringDecrypter.intTable[10];
            String cipherName = new String(byteArray2, standardCharset);
            // The key text is long-plus-string concatenation, so a key of 42 with "ab" digests
            // "42ab". The digest is then cut to intTable[11] bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(originalKey + stringKey).getBytes(standardCharset)), StringDecrypter.intTable[11]), cipherName);
            Cipher cipherInstance = Cipher.getInstance(cipherName);
            cipherInstance.init(StringDecrypter.intTable[0], secretKeySpec);
            // The XOR-restored text must be valid Base64 of whole cipher blocks, or this step or
            // doFinal throws.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedString.getBytes(standardCharset));
            byte[] decryptedBytes = cipherInstance.doFinal(encryptedBytes);
            decryptedText = new String(decryptedBytes, standardCharset);
        } catch (Exception exception) {
            // Any failure, including a wrong key, is printed and leaves decryptedText null.
            exception.printStackTrace();
        }
        return decryptedText;
    }

    /**
     * Fills the twelve slots from string lengths and bitwise constants. The other methods here
     * read these slots by index, so the positions must stay fixed.
     */
    private static void initStackTable() {
        StringDecrypter.intTable = new int[12];
        StringDecrypter.intTable[0] = StringCipherUtils.transform("", (byte) 49, 70).length();
        StringDecrypter.intTable[1] = (0xd1 ^ 0x9e) & ~(0x17 ^ 0x58);
        StringDecrypter.intTable[2] = StringDecoder20.convert("", (byte) 49, 69).length();
        StringDecrypter.intTable[3] = FallbackStringDecoder.decode("", (byte) 49, 67).length();
        StringDecrypter.intTable[4] = 0x56 ^ 0x53 ^ (0x75 ^ 0x6f) & ~(0xdf ^ 0xc5);
        StringDecrypter.intTable[5] = -StringDecryptorAlt.convert("", (byte) 49, 69).length();
        StringDecrypter.intTable[6] = 0xc7 ^ 0xab ^ (0xb8 ^ 0x90);
        StringDecrypter.intTable[7] = 0x35 ^ 0x7a ^ (0xb9 ^ 0xc3);
        StringDecrypter.intTable[8] = 0x7a ^ 0x37;
        StringDecrypter.intTable[9] = 0x3c ^ 0x16 ^ (0x3e ^ 0x47);
        StringDecrypter.intTable[10] = 0xd7 ^ 0x8d ^ (0xd ^ 0x12);
        StringDecrypter.intTable[11] = 0x79 ^ 0x74 ^ (0x87 ^ 0x82);
    }
}
