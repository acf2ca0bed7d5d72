/*
 * Turns an encoded string back into plain text. The static block fills constant and name tables
 * kept in StringDecryptor11. decryptString then hashes the counter and seed into a key, uses
 * digits stored at the end of the input to find the payload, strips the framing, Base64-decodes
 * the payload and runs it through the cipher. All tables live in StringDecryptor11, so the static
 * block must finish before decryptString runs.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class StringDecryptor16 {
    private static int[] intTable;
    private static String[] stringPool;
    static String defaultString;
    private static String[] keyStrings;

    static {
        // initIntTable must run first, because initSourceNames and the defaultString lookup below
        // both read intConstants.
        StringDecryptor11.initIntTable();
        StringDecryptor11.initSourceNames();
        StringDecryptor11.initStringTable();
        StringDecryptor11.defaultString = StringDecryptor11.stringTable[StringDecryptor11.intConstants[0]];
    }

    /**
     * Returns the decoded text, or null when any step throws.
     */
    public static String decryptString(String encrypted, String seed, long counter){
        try {
            byte[] type1Bytes = new byte[StringDecryptor11.intConstants[2]];
            type1Bytes[StringDecryptor11.intConstants[3]] = (byte) StringDecryptor11.intConstants[4];
            type1Bytes[StringDecryptor11.intConstants[5]] = (byte) StringDecryptor11.intConstants[6];
            byte[] type5Bytes = new byte[StringDecryptor11.intConstants[5]];
            type1Bytes[StringDecryptor11.intConstants[7]] = (byte) StringDecryptor11.intConstants[8];
            type5Bytes[StringDecryptor11.intConstants[1]] = (byte) StringDecryptor11.intConstants[9];
            type5Bytes[StringDecryptor11.intConstants[10]] = (byte) StringDecryptor11.intConstants[11];
            type1Bytes[StringDecryptor11.intConstants[12]] = (byte) StringDecryptor11.intConstants[13];
            type1Bytes[StringDecryptor11.intConstants[14]] = (byte) StringDecryptor11.intConstants[15];
            // The first string built from type5Bytes is discarded; type5 is rebuilt after the last
            // byte is set, and only that second value reaches MessageDigest.
            String type5 = new String(type5Bytes, StandardCharsets.UTF_8);
            type5Bytes[StringDecryptor11.intConstants[0]] = (byte) StringDecryptor11.intConstants[16];
            type5 = new String(type5Bytes, StandardCharsets.UTF_8);
            type1Bytes[StringDecryptor11.intConstants[1]] = (byte) StringDecryptor11.intConstants[17];
            type1Bytes[StringDecryptor11.intConstants[0]] = (byte) StringDecryptor11.intConstants[18];
            type1Bytes[StringDecryptor11.intConstants[10]] = (byte) StringDecryptor11.intConstants[19];
            String type1 = new String(type1Bytes, StandardCharsets.UTF_8);

            // The key bytes are the digest of the decimal counter followed by the seed, so counter
            // 7 and seed "ab" hash the text "7ab"; the same pair must be used when the string is
            // encoded.
            SecretKeySpec sks = new SecretKeySpec(MessageDigest.getInstance(type5).digest(String.valueOf(counter + seed).getBytes(StandardCharsets.UTF_8)), type1);
            Cipher cipher = Cipher.getInstance(type1);
            // The cipher mode comes from intConstants[10], the same value used below as the long
            // suffix length.
            cipher.init(StringDecryptor11.intConstants[10], sks);
            String s0 = encrypted;
            int i = encrypted.length();
            char[] chr = new char[StringDecryptor11.intConstants[10]];
            chr[StringDecryptor11.intConstants[0]] = (char) StringDecryptor11.intConstants[20];
            chr[StringDecryptor11.intConstants[1]] = (char) StringDecryptor11.intConstants[21];
            String s = new String(chr);
            int offset = StringDecryptor11.intConstants[22];
            int check;
            // One character of the input, located from the input's length, is compared with a
            // character derived from the constants, and the result sets the flag that picks
            // between the long and short suffix.
            if (s0.charAt(i + i * StringDecryptor11.intConstants[23]) == (char) (StringDecryptor11.intConstants[24] / (Integer.parseInt(s) + StringDecryptor11.intConstants[1]) * StringDecryptor11.intConstants[25] + StringDecryptor11.intConstants[26]) + offset) {
                check = StringDecryptor11.intConstants[1];
                "".length();
                if (StringUnshifter.unshiftOffset1212Alt("\u04dc\u04dd\u04de", (byte) 51, 70).length() <= 0) return null;
            } else {
                check = StringDecryptor11.intConstants[0];
            }
            int b = check;

            // b selects how many trailing characters hold the start index of the payload
            int limit = StringDecryptor11.intConstants[10];
            int shortLimit = limit - StringDecryptor11.intConstants[1];
            String source = s0;
            int sourceLength = s0.length();
            int suffixLength;
            if (b != 0) {
                suffixLength = limit;
                "".length();
                if (TextDecoder.decode("\u03d5\u03d6", (byte) 51, 69).length() < CharDecoder.decode("\u03d5", (byte) 51, 69).length()) return null;
            } else {
                suffixLength = shortLimit;
            }
            // The last suffixLength characters must be decimal digits giving the payload start.
            // For example, with a suffix length of 2 and an input ending in "05", keyIndex is 5
            // and the first five characters are dropped.
            String type3 = source.substring(sourceLength - suffixLength);
            int keyIndex = Integer.parseInt(type3);
            double noise = 25.6737373474;
            // keyIndex counts from the start of the whole input, so it must not exceed the input
            // length.
            s0 = s0.substring(keyIndex);
            encrypted.length();
            String trimmed = s0;
            int key11 = StringDecryptor11.intConstants[1];
            int count1 = s0.length();
            int key12;
            // key12 always equals suffixLength, so the same index digits that were read above are
            // cut from the end of the payload.
            if (b != 0) {
                key12 = limit;
                "".length();
                if (StringDecoder14.decodeOffset1212("\u04dc", (byte) 51, 71).length() == 0) return null;
            } else {
                key12 = shortLimit;
            }
            // key11 further characters are also dropped from the front, so the Base64 text sits
            // between them and the trailing index digits.
            byte[] encryptedBytes = trimmed.substring(key11, count1 - key12).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Non-digit index text, an index past the end, bad Base64, or a wrong key or padding
            // all end here, so callers must expect null.
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Fills all 27 shared constants, some by arithmetic and some from the lengths of decoded
     * strings, so the decoder classes it calls must be usable during class initialisation.
     */
    private static void initIntTable() {
        StringDecryptor11.intConstants = new int[27];
        StringDecryptor11.intConstants[0] = (11 ^ 0x5B) & ~(59 ^ 0x6B);
        StringDecryptor11.intConstants[1] = StringDecoder22.decode("\u03d5", (byte) 114, 68).length();
        StringDecryptor11.intConstants[2] = 182 ^ 0xBE;
        StringDecryptor11.intConstants[3] = 0x83 ^ 0x95 ^ (0x24 ^ 0x37);
        StringDecryptor11.intConstants[4] = 55 + 119 - 69 + 22 ^ (0x5a ^ 0x4c);
        StringDecryptor11.intConstants[5] = StringDecoder11.decode("\u03d5\u03d6\u03d7", (byte) 114, 69).length();
        StringDecryptor11.intConstants[6] = 12 ^ 123;
        StringDecryptor11.intConstants[7] = 0x74 ^ 0x70;
        StringDecryptor11.intConstants[8] = 146 + 97 - 163 + 160 ^ 70 + 119 - 77 + 38;
        StringDecryptor11.intConstants[9] = 0xd4 ^ 0x90;
        StringDecryptor11.intConstants[10] = StringDecoder13.decode("\u03d5\u03d6", (byte) 114, 68).length();
        StringDecryptor11.intConstants[11] = 0x8f ^ 0xba;
        StringDecryptor11.intConstants[12] = 0x81 ^ 0x87;
        StringDecryptor11.intConstants[13] = 0xc6 ^ 0xb5;
        StringDecryptor11.intConstants[14] = 3 ^ 4;
        StringDecryptor11.intConstants[15] = 91 + 24 - -105 + 5 ^ 21 + 49 - 46 + 113;
        StringDecryptor11.intConstants[16] = 0xea ^ 0xa7;
        StringDecryptor11.intConstants[17] = 171 + 184 - 165 + 6 ^ 48 + 105 - 44 + 59;
        StringDecryptor11.intConstants[18] = 166 + 27 - 49 + 77 ^ 64 + 14 - 39 + 120;
        StringDecryptor11.intConstants[19] = 35 + 59 - -154 + 0 ^ 43 + 96 - 62 + 74;
        StringDecryptor11.intConstants[20] = 0x78 ^ 0x4a;
        StringDecryptor11.intConstants[21] = 36 + 45 - 60 + 160 ^ 131 + 4 - 30 + 35;
        StringDecryptor11.intConstants[22] = 0xb6 ^ 0xa8 ^ (0x92 ^ 0xbb);
        StringDecryptor11.intConstants[23] = -StringDecoder17.decode("\u009f", (byte) 114, 67).length();
        StringDecryptor11.intConstants[24] = 0x5e ^ 0 ^ (0x73 ^ 0x11);
        StringDecryptor11.intConstants[25] = 0x30 ^ 0x3a;
        StringDecryptor11.intConstants[26] = 0x6e ^ 0x67;
    }
    

    private static void initSourceNames() {
        // Reads the source file name recorded for a stack frame chosen by intConstants[0];
        // StackTraceElement.getFileName can return null when no name is recorded, which would make
        // the substring call fail.
        String s0 = new Exception().getStackTrace()[StringDecryptor11.intConstants[0]].getFileName();
        // The file name is cut between one delimiter and the last occurrence of another, then
        // split into the parts stored in encryptedParts.
        StringDecryptor11.encryptedParts = s0.substring(s0.indexOf(StringDecoder6.decode("\u0163", (byte) 84, 67)) + StringDecryptor11.intConstants[1], s0.lastIndexOf(StringDecoder22.decodeAlt("\u05b8", (byte) 84, 71))).split(StringDecoder11.decodeAlt("\u0175", (byte) 84, 65));
    }
}
