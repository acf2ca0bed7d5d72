/*
 * Decrypts two strings at class load time from encrypted text carried in the source file name that
 * a stack trace records, and stores the results in a shared string table. The static block fixes
 * the order: first the constant table is filled, then the file name is split into encoded parts,
 * and then those parts are decrypted in pairs and the parts array is released. Both decryption
 * methods hash a seed's decimal text followed by a key string to make the key. They build their
 * algorithm names byte by byte from the constant table. On any failure they print a stack trace
 * and return null.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadStringDecryptor extends StringCipher5 {
    private static String[] fileNameParts; private static int[] keyConstants;
    private static String decodedLabel; private static String[] cachedArray;

    static {
        // Must run first, because splitFileName, initStrings and both decryption methods index
        // into the constant table.
        ConstantHolder2.initConstants();
        // Must run before initStrings, which reads encodedParts and then clears it.
        ConstantHolder2.splitFileName();
        ConstantHolder2.initStrings();
        // decodedLabel receives the second decrypted string, the one initStrings gets from
        // decryptAes.
        ConstantHolder2.decodedLabel = ConstantHolder2.strings[ConstantHolder2.constants[1]];
    }

    /**
     * Entries are array slots, array sizes and character codes, each computed from an XOR or
     * arithmetic expression or from the length of a decoded string. Changing any entry shifts
     * which bytes, slots or suffix lengths the decryption methods use.
     */
    private static void initConstants(){ConstantHolder2.constants = new int[29];ConstantHolder2.constants[0] = (0x65 ^ 0x5f) & ~(0x44 ^ 0x7e);ConstantHolder2.constants[1] = ShiftDecoder.decodeShift949("", (byte)35, 69).length();ConstantHolder2.constants[2] = StringUnshifter.unshiftOffset949("", (byte)35, 69).length();ConstantHolder2.constants[3] = StringDecoderC.decodeHighAlt("", (byte)35, 71).length();ConstantHolder2.constants[4] = 0x4f ^ 0x6c ^ 0xaf ^ 0x84;ConstantHolder2.constants[5] = 0x14 ^ 0x11;ConstantHolder2.constants[6] = 0x27 ^ 0x4e;ConstantHolder2.constants[7] = 0x3a ^ 0x2 ^ 0x51 ^ 0x1e;ConstantHolder2.constants[8] = 0xc7 ^ 0xc3;ConstantHolder2.constants[9] = 0x45 ^ 0x23;ConstantHolder2.constants[10] = 0x7b ^ 0x71 ^ 0xdc ^ 0x92;ConstantHolder2.constants[11] = 0x87 ^ 0xb2;ConstantHolder2.constants[12] = 0x40 ^ 0x46;ConstantHolder2.constants[13] = 0x5d ^ 0x59 ^ 0x58 ^ 0x2f;ConstantHolder2.constants[14] = 0x81 ^ 0x86;ConstantHolder2.constants[15] = 0x21 ^ 0x49;ConstantHolder2.constants[16] = 0x8a ^ 0xc7;ConstantHolder2.constants[17] = 0xf9 ^ 0x95;ConstantHolder2.constants[18] = 0x5f ^ 0x1d;ConstantHolder2.constants[19] = 0xff ^ 0x8c ^ 0x72 ^ 0x6e;ConstantHolder2.constants[20] = 0x72 ^ 0x40;ConstantHolder2.constants[21] = 0x10 ^ 0x29;ConstantHolder2.constants[22] = 0x62 ^ 0x55;ConstantHolder2.constants[23] = -Base64Decoder.decodeShift127A("", (byte)35, 65).length();ConstantHolder2.constants[24] = 48 + 140 - 171 + 129 ^ 61 + 45 - 6 + 74;
        ConstantHolder2.constants[25] = 0x3b ^ 0x31;ConstantHolder2.constants[26] = 0xe3 ^ 0xc7 ^ 0x2b ^ 0x6;ConstantHolder2.constants[27] = 0xd3 ^ 0x80;ConstantHolder2.constants[28] = 210 + 201 - 408 + 211 ^ 3 + 17 - -55 + 72;
    }

    /**
     * The first pair of encoded parts goes to decryptPayload and the next pair to decryptAes, each
     * pair with its own fixed seed. encodedParts is then set to null, so a second call throws
     * NullPointerException.
     */
    private static void initStrings(){ConstantHolder2.strings = new String[ConstantHolder2.constants[2]]; ConstantHolder2.strings[ConstantHolder2.constants[0]] = ConstantHolder2.decryptPayload(ConstantHolder2.encodedParts[ConstantHolder2.constants[0]], ConstantHolder2.encodedParts[ConstantHolder2.constants[1]], 3541635551027078063L); ConstantHolder2.strings[ConstantHolder2.constants[1]] = ConstantHolder2.decryptAes(ConstantHolder2.encodedParts[ConstantHolder2.constants[2]], ConstantHolder2.encodedParts[ConstantHolder2.constants[3]], 6110019014882535826L); ConstantHolder2.encodedParts = null; }

    /**
     * Unmasks the payload before decrypting it. The seed is XORed with the payload length modulo
     * constants[5] plus the hash of the calling frame's class name, so text masked for one caller
     * decodes differently from another. Each char is XORed with its running index and the low 16
     * bits of that seed. The index starts at constants[23] and is incremented before each write.
     * The key is the digest of the unchanged seed followed by keySource, cut or zero-padded by
     * Arrays.copyOf to constants[4] bytes.
     */
    public static String decryptAes(String encodedPayload, String keySource, long seedParam) { try { StackTraceElement callerElement = Thread.currentThread().getStackTrace()[ConstantHolder2.constants[2]]; callerElement.getLineNumber(); String className = callerElement.getClassName(); long originalSeed = seedParam; long seedBase = seedParam; int offset = encodedPayload.length() % ConstantHolder2.constants[5]; String classPart; if (className != null) { classPart = className; "".length(); if (((0x9b ^ 0xb9) & ~(0x82 ^ 0xa0)) != 0) { return null; } } else { classPart = ""; } seedParam = seedBase ^ offset + classPart.hashCode(); char[] chars = new char[encodedPayload.length()]; int index = ConstantHolder2.constants[23]; char[] sourceChars = encodedPayload.toCharArray(); int length = sourceChars.length; int i = ConstantHolder2.constants[0]; while (i < length) { char c = sourceChars[i]; index++; chars[index] = (char) (c ^ (index) ^ (seedParam)); i++; "".length(); if (Base64Decoder.decodeShift949A("", (byte)95, 69).length() == (0x58 ^ 0x6b ^ 0xab ^ 0x9c)) { return null; } } Charset utf8 = StandardCharsets.UTF_8; byte[] algorithmBytes = new byte[ConstantHolder2.constants[3]]; algorithmBytes[ConstantHolder2.constants[1]] = (byte) ConstantHolder2.constants[10]; algorithmBytes[ConstantHolder2.constants[2]] = (byte) ConstantHolder2.constants[11]; new String(algorithmBytes, utf8); String chainText = new String(chars); algorithmBytes[ConstantHolder2.constants[0]] = (byte) ConstantHolder2.constants[16]; String algorithm = new String(algorithmBytes, utf8); byte[] transformBytes = new byte[ConstantHolder2.constants[3]]; transformBytes[ConstantHolder2.constants[2]] = (byte) ConstantHolder2.constants[27]; transformBytes[ConstantHolder2.constants[0]] = (byte) ConstantHolder2.constants[10]; transformBytes[ConstantHolder2.constants[1]] = (byte) ConstantHolder2.constants[28]; String transformation = new String(transformBytes, utf8); SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(originalSeed).append(keySource)).getBytes(utf8)), ConstantHolder2.constants[4]), transformation); Cipher cipher = Cipher.getInstance(transformation); cipher.init(ConstantHolder2.constants[2], keySpec); return new String(cipher.doFinal(Base64.getDecoder().decode(chainText.getBytes(utf8))), utf8); } catch (Exception exception) { exception.printStackTrace(); return null; } }

    /**
     * Unlike decryptAes, applies no character mask. Instead it takes the encrypted Base64 text out
     * of a framed string: a leading character, the data, and a numeric suffix whose length is
     * decided by the last character.
     */
    public static String decryptPayload(String input, String key, long seed) {
        try {
            byte[] algorithmBytes = new byte[ConstantHolder2.constants[4]];
            Charset utf8 = StandardCharsets.UTF_8;
            algorithmBytes[ConstantHolder2.constants[5]] = (byte) ConstantHolder2.constants[6];
            algorithmBytes[ConstantHolder2.constants[3]] = (byte) ConstantHolder2.constants[7];
            byte[] digestNameBytes = new byte[ConstantHolder2.constants[3]];
            algorithmBytes[ConstantHolder2.constants[8]] = (byte) ConstantHolder2.constants[9];
            digestNameBytes[ConstantHolder2.constants[1]] = (byte) ConstantHolder2.constants[10];
            digestNameBytes[ConstantHolder2.constants[2]] = (byte) ConstantHolder2.constants[11];
            algorithmBytes[ConstantHolder2.constants[12]] = (byte) ConstantHolder2.constants[13];
            algorithmBytes[ConstantHolder2.constants[14]] = (byte) ConstantHolder2.constants[15];
            new String(digestNameBytes, utf8);
            digestNameBytes[ConstantHolder2.constants[0]] = (byte) ConstantHolder2.constants[16];
            String digestAlgorithm = new String(digestNameBytes, utf8);
            algorithmBytes[ConstantHolder2.constants[1]] = (byte) ConstantHolder2.constants[17];
            algorithmBytes[ConstantHolder2.constants[0]] = (byte) ConstantHolder2.constants[18];
            algorithmBytes[ConstantHolder2.constants[2]] = (byte) ConstantHolder2.constants[19];
            String cipherTransformation = new String(algorithmBytes, utf8);
            // The whole digest is used as the key with no truncation, so the digest's output
            // length must suit the cipher.
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(utf8)),
                    cipherTransformation);
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            // The cipher mode comes from the same constant slot that decryptAes uses, and it
            // determines what doFinal does.
            cipher.init(ConstantHolder2.constants[2], keySpec);
            String remaining = input;
            int inputLength = input.length();
            char[] markerChars = new char[ConstantHolder2.constants[2]];
            markerChars[ConstantHolder2.constants[0]] = (char) ConstantHolder2.constants[20];
            markerChars[ConstantHolder2.constants[1]] = (char) ConstantHolder2.constants[21];
            String markerText = new String(markerChars);
            int offsetBase = ConstantHolder2.constants[22];
            int variant;
            // The character at inputLength times (1 + constants[23]) is compared with a code
            // computed from the constant table and the parsed marker digits. A match selects the
            // longer suffix.
            if (remaining.charAt(inputLength + inputLength * ConstantHolder2.constants[23])
                    == (char) (ConstantHolder2.constants[24]
                    / (Integer.parseInt(markerText) + ConstantHolder2.constants[1])
                    * ConstantHolder2.constants[25]
                    + ConstantHolder2.constants[26]) + offsetBase) {
                variant = ConstantHolder2.constants[1];
                "".length();
                if (((0xb1 ^ 0xb6) & ~(0x80 ^ 0x87)) != 0) {
                    return null;
                }
            } else {
                variant = ConstantHolder2.constants[0];
            }
            int flag = variant;
            int two = ConstantHolder2.constants[2];
            // The shorter suffix length is one less than the longer one.
            int alt = two - ConstantHolder2.constants[1];
            String original = remaining;
            int originalLength = remaining.length();
            int cut;
            if (flag != 0) {
                cut = two;
                "".length();
                if (((0xd6 ^ 0x98) & ~(0x5f ^ 0x11)) >= ShiftDecrypter2.decodeShift949B("", (byte) 93, 67).length()) {
                    return null;
                }
            } else {
                cut = alt;
            }
            // The trailing digits give the position where the framed data starts. A non-numeric
            // tail throws NumberFormatException, which the catch below turns into null.
            String suffixDigits = original.substring(originalLength - cut);
            int offset = Integer.parseInt(suffixDigits);
            double ratio = 25.6737373474;
            // Everything before the parsed offset is dropped. An offset past the end throws
            // StringIndexOutOfBoundsException.
            remaining = remaining.substring(offset);
            input.length();
            String body = remaining;
            int start = ConstantHolder2.constants[1];
            int bodyLength = remaining.length();
            int end;
            if (flag != 0) {
                end = two;
                "".length();
                if (StringDecoder10.decodeOffset949Other("", (byte) 93, 69).length() == (0x83 ^ 0x87)) {
                    return null;
                }
            } else {
                end = alt;
            }
            // Starts at position constants[1] and stops before a tail as long as the suffix chosen
            // above. The variant flag must pick the same length both times, or digits or Base64
            // characters are cut wrongly.
            byte[] payloadBytes = body.substring(start, bodyLength - end).getBytes(utf8);
            // Bad Base64, padding or a wrong key throws inside doFinal or the decoder, and the
            // catch turns that into null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), utf8);
        } catch (Exception exception) {
            // Callers get null rather than an exception. initStrings stores that null silently,
            // and decodedLabel may end up null.
            exception.printStackTrace();
            return null;
        }
    }

    // The encrypted parts are carried in the source file name recorded in the stack trace.
    private static void splitFileName() { String fileName = new Exception().getStackTrace()[ConstantHolder2.constants[0]].getFileName(); ConstantHolder2.encodedParts = fileName.substring(fileName.indexOf(StringDecoder14.decodeOffset1212Alt("", (byte)104, 70)) + ConstantHolder2.constants[1], fileName.lastIndexOf(StringDecoderB.decodeBase("", (byte)104, 65))).split(StringDecoder18.shiftDecode1212Alt("", (byte)104, 71)); }
}
