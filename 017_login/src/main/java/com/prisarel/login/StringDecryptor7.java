/*
 * Turns an encoded string back into plain text in two layers. First, each character is XOR-ed with
 * its position and with a key mixed with the calling class name. The result is then Base64-decoded
 * and decrypted with a cipher keyed by a digest of the numeric key and an extra string. All array
 * indices, lengths and byte values come from the static constants table, so the static initializer
 * must run before any call, and any failure yields null.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor7 extends AuthGate {
    private static int[] constants;
    private static String[] strings;
    private static String[] fileNameParts;

    /**
     * Callers must pass the same key and additional string that produced the text, and must call
     * from the same class, since the caller's name changes the XOR key; otherwise decryption fails
     * and null is returned.
     */
    public static String decrypt(String encryptedText, String additional, long key) {
        try {
            // Reads the stack frame at index constants[2] to get the class that invoked decrypt;
            // that class name becomes part of the key.
            StackTraceElement lastElement = Thread.currentThread().getStackTrace()[constants[2]];
            lastElement.getLineNumber(); // no-op
            String className = lastElement.getClassName();
            // seed keeps the untouched key for the digest step, because key itself is overwritten
            // below by the class-name mix.
            long seed = key;
            long baseKey = key;
            // Length-based salt: with constants[5] = 0x39 ^ 0x3c = 5, a 12-character input gives
            // pos 12 % 5 = 2.
            int pos = encryptedText.length() % constants[5];
            String classHash;
            if (className != null) {
                classHash = className;
                "".length();
                if (StringDecoder22.decode("", (byte) 6, 71).length() <= ((0x16 ^ 0xd ^ (0xfc ^ 0xa6)) & (0x63 ^ 0x3d ^ (0x7d ^ 0x62) ^ -StringDecoder7.decodeShift949Alt("", (byte) 6, 69).length()))) {
                    return null;
                }
            } else {
                classHash = "";
            }
            // Mix the calling class name into the key
            key = baseKey ^ ((long)(pos + classHash.hashCode()));
            // One output char per input char, written at ++outIndex so the first write lands at
            // index constants[42] + 1.
            char[] sBuffer = new char[encryptedText.length()];
            int outIndex = constants[42];
            char[] encryptedChars = encryptedText.toCharArray();
            for (int index = constants[0]; index < encryptedChars.length; index++) {
                // The long XOR result is cast to char, so only the low 16 bits of the mixed key
                // affect each character.
                sBuffer[++outIndex] = (char) (encryptedChars[index] ^ outIndex ^ key);
                "".length();
                if (-StringDecoder23.decode("", (byte) 6, 68).length() > 0) {
                    return null;
                }
            }
            Charset UTF_8 = StandardCharsets.UTF_8;
            // Algorithm names are built from constant byte values decoded as UTF-8; only the final
            // contents of each array matter, not the order of the assignments.
            byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[31];
            digestNameBytes[constants[2]] = (byte) constants[32];
            new String(digestNameBytes, UTF_8);
            String firstString = new String(sBuffer);
            digestNameBytes[constants[0]] = (byte) constants[35];
            String digestName = new String(digestNameBytes, UTF_8);
            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[44];
            cipherNameBytes[constants[0]] = (byte) constants[31];
            cipherNameBytes[constants[1]] = (byte) constants[45];
            String cipherName = new String(cipherNameBytes, UTF_8);
            // The key bytes are the digest of seed followed by additional, cut or zero-padded by
            // Arrays.copyOf to constants[8] bytes, which must be a key length the cipher accepts.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(additional)).getBytes(UTF_8)), constants[8]), cipherName);
            Cipher instance = Cipher.getInstance(cipherName);
            // constants[2] is passed as the Cipher operation mode.
            instance.init(constants[2], secretKeySpec);
            // Base64 decoding throws if the unscrambled text is not valid Base64, and that
            // exception lands in the catch below.
            return new String(instance.doFinal(Base64.getDecoder().decode(firstString.getBytes(UTF_8))), UTF_8);
        } catch (Exception e) {
            // Every exception, including a bad key, bad padding or an unknown algorithm name, is
            // printed and turns into a null result.
            e.printStackTrace();
        }
        return null;
    }

    static {
        // constants must be filled first, because initFileNameParts and decrypt index into it, and
        // a null table would throw during class initialization.
        initConstants();
        initFileNameParts();
        initialize();
    }

    private static void initConstants() {
        constants = new int[46];
        constants[0] = (125 + 139 - 190 + 86 ^ 40 + 47 - -59 + 18) & (18 + 79 - -68 + 2 ^ 67 + 114 - 36 + 18 ^ -StringDecoder11.decodeOffset127("", (byte) 68, 67).length());
        constants[1] = StringDecoder9.decodeOffsetLarge("", (byte) 68, 69).length();
        constants[2] = StringDecoder14.decodeOffset127Alt("", (byte) 68, 65).length();
        constants[3] = StringDecoder12.decodeShift127("", (byte) 68, 65).length();
        constants[4] = 0x1d ^ 0x13 ^ (0xa7 ^ 0xad);
        constants[5] = 0x39 ^ 0x3c;
        constants[6] = 18 + 94 - 90 + 175 ^ 46 + 13 - -99 + 37;
        constants[7] = 46 + 111 - 84 + 125 ^ 118 + 133 - 211 + 153;
        constants[8] = 0x1d ^ 0x7f ^ (0x12 ^ 0x78);
        constants[9] = 0x21 ^ 0x4a ^ (0x5d ^ 0x3f);
        constants[10] = 0xf4 ^ 0xa9 ^ (0xc4 ^ 0x93);
        constants[11] = 0x76 ^ 0x7d;
        constants[12] = 100 + 6 - 104 + 157 ^ 55 + 81 - 103 + 114;
        constants[13] = 125 + 1 - 60 + 111 ^ 155 + 159 - 176 + 50;
        constants[14] = 0x39 ^ 0x37;
        constants[15] = 0x9c ^ 0x80 ^ (9 ^ 0x1a);
        constants[16] = 0x4f ^ 0x5f;
        constants[17] = 0xa3 ^ 0xb2;
        constants[18] = 129 + 33 - 47 + 20 ^ 58 + 16 - -46 + 29;
        constants[19] = 0x69 ^ 0x7a;
        constants[20] = 0x64 ^ 0x70;
        constants[21] = 0x9c ^ 0x89;
        constants[22] = 0x18 ^ 0xe;
        constants[23] = 0x75 ^ 0x62;
        constants[24] = 0xad ^ 0xb5;
        constants[25] = 0xaa ^ 0xb3;
        constants[26] = 0x8d ^ 0x97;
        constants[27] = 0x55 ^ 0x60 ^ (0x5b ^ 0x75);
        constants[28] = 0xcc ^ 0xa5;
        constants[29] = 0x17 ^ 0x60;
        constants[30] = 0x12 ^ 0x6e ^ (0x26 ^ 0x3c);
        constants[31] = 50 + 203 - 217 + 181 ^ 154 + 145 - 276 + 134;
        constants[32] = 0xd ^ 0x1e ^ (0x43 ^ 0x65);
        constants[33] = 0x1d ^ 0x6e;
        constants[34] = 0xfe ^ 0x96;
        constants[35] = 0x59 ^ 0x14;
        constants[36] = (0x29 ^ 0x44) ^ StringDecoder15.decodeWithOffset1212("", (byte) 68, 70).length();
        constants[37] = 0x5b ^ 0x44 ^ (0xef ^ 0xb2);
        constants[38] = 0x68 ^ 7;
        constants[39] = 7 ^ 0x35;
        constants[40] = 0x8f ^ 0xb6;
        constants[41] = 0xf3 ^ 0xc4;
        constants[42] = -StringDecoder21.decodeShiftedHigh("", (byte) 68, 70).length();
        constants[43] = 0x94 ^ 0xb7 ^ (0x9d ^ 0x82);
        constants[44] = 0xf0 ^ 0xa3;
        constants[45] = 4 ^ 0x41;
    }

    private static void initFileNameParts() {
        // Takes the source file name from a stack frame of a new exception. It keeps the text
        // between the first occurrence of one marker (offset by constants[1]) and the last
        // occurrence of another, then splits that text into fileNameParts.
        String absPath = new Exception().getStackTrace()[constants[0]].getFileName();
        int startIndex = absPath.indexOf(StringDecoder19.shiftBack127("", (byte) 83, 67)) + constants[1];
        int endIndex = absPath.lastIndexOf(StringDecoder9.decodeOffsetSmall("", (byte) 83, 65));
        // If a marker is missing or the end comes before the start, substring throws, and since
        // this runs in the static initializer the class then fails to load.
        fileNameParts = absPath.substring(startIndex, endIndex).split(StringDecoder21.decodeShiftedLow("", (byte) 83, 67));
    }

    // Not implemented in this class
    protected void handle(AuthContext context) {
        // Throws at runtime instead of handling the context, so no AuthContext should be
        // dispatched to an instance of this class.
        throw new AbstractMethodError();
    }

}
