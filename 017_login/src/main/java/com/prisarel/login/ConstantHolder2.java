/*
 * Recovers two strings when the class loads, keeps one in decodedLabel and uses the other as the
 * first argument to the inherited digestHex in decrypt. The static initializer must run
 * initConstants first, because every later step reads positions and values from that table.
 * initFileNameParts then cuts encrypted pieces out of a source file name taken from a stack frame.
 * initStrings decrypts those pieces with decryptPayload and decryptAes and drops them. Either
 * decrypt method returns null on failure, and that null is stored as is.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ConstantHolder2 extends StringCipher5 {

    /**
     * Index and value table used in place of literal numbers by every other method, so it must be
     * filled before anything else here runs.
     */
    static int[] constants;
    static String[] strings;
    static String[] fileNameParts;

    /**
     * Read once from the second recovered string, so it is null if decryptAes failed.
     */
    static final String decodedLabel;
    static {
        initConstants();
        initFileNameParts();
        initStrings();
        decodedLabel = ConstantHolder2.strings[ConstantHolder2.constants[1]];
    }

    /**
     * The result comes entirely from digestHex, given the first recovered string and the caller's
     * input; if that string failed to decrypt, the first argument is null.
     */
    public static String decrypt(String input) {
        return digestHex(strings[constants[0]], input);
    }

    static void initConstants() {
        // Several entries below are lengths of strings returned by helper classes, so their values
        // depend on those helpers rather than on this method alone.
        constants = new int[29];
        constants[0] = (0x65 ^ 0x5f) & ~(0x44 ^ 0x7e);
        constants[1] = ShiftBackProbe.shiftBack1212Alt("", (byte) 8, 71).length();
        constants[2] = StringDecoderD.decodeOffsetXLAlt("", (byte) 8, 71).length();
        constants[3] = ShiftDecoder.decodeShift127("", (byte) 8, 67).length();
        constants[4] = 0x4f ^ 0x6c ^ (0xaf ^ 0x84);
        constants[5] = 0x14 ^ 0x11;
        constants[6] = 0x27 ^ 0x4e;
        constants[7] = 0x3a ^ 2 ^ (0x51 ^ 0x1e);
        constants[8] = 0xc7 ^ 0xc3;
        constants[9] = 0x45 ^ 0x23;
        constants[10] = 0x7b ^ 0x71 ^ (0xdc ^ 0x92);
        constants[11] = 0x87 ^ 0xb2;
        constants[12] = 0x40 ^ 0x46;
        constants[13] = 0x5d ^ 0x59 ^ (0x58 ^ 0x2f);
        constants[14] = 0x81 ^ 0x86;
        constants[15] = 0x21 ^ 0x49;
        constants[16] = 0x8a ^ 0xc7;
        constants[17] = 0xf9 ^ 0x95;
        constants[18] = 0x5f ^ 0x1d;
        constants[19] = 0xff ^ 0x8c ^ (0x72 ^ 0x6e);
        constants[20] = 0x72 ^ 0x40;
        constants[21] = 0x10 ^ 0x29;
        constants[22] = 0x62 ^ 0x55;
        // Negated helper length; decryptAes uses it as the loop's starting index, and
        // decryptPayload uses it as a multiplier when picking the character it checks.
        constants[23] = -StringUnshifter.unshiftOffset127("", (byte) 8, 67).length();
        constants[24] = 48 + 140 - 171 + 129 ^ 61 + 45 - 6 + 74;
        constants[25] = 0x3b ^ 0x31;
        constants[26] = 0xe3 ^ 0xc7 ^ (0x2b ^ 6);
        constants[27] = 0xd3 ^ 0x80;
        constants[28] = 210 + 201 - 408 + 211 ^ 3 + 17 - -55 + 72;
    }

    // The encrypted payloads and their keys are embedded in this class's source file name.
    static void initFileNameParts() {
        // If the chosen frame carries no file name, getFileName gives null, substring throws and
        // class initialisation fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text from just past a start marker, skipping constants[1] characters, up to
        // the last end marker, then splits it; initStrings reads four parts.
        fileNameParts = fileName.substring(fileName.indexOf(StringUnshifter.unshiftOffset1212("", (byte) 3, 71)) + constants[1], fileName.lastIndexOf(ConstantProbeC.decodeShiftedLow("", (byte) 3, 67))).split(StringDecoder7.decodeShift1212("", (byte) 3, 71));
    }

    public static String decryptAes(String input, String key, long start) {
        try {
            // The frame index selects whose class name feeds the mask, so the same input decodes
            // differently when reached from another class.
            StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
            element.getLineNumber();
            String className = element.getClassName();
            long fkey = start;
            int len = input.length() % constants[5];
            // Addition binds tighter than XOR, so pad is fkey ^ (len + hashCode), not (fkey ^ len)
            // + hashCode.
            long pad = fkey ^ len + (className != null ? className : "").hashCode();
            char[] decoded = new char[input.length()];
            int index = constants[23];
            // Undo the per-character XOR mask derived from the caller's class name
            for (char c : input.toCharArray()) {
                // The index is incremented before use, so the first character lands at
                // constants[23] + 1; the cast to char keeps only the low 16 bits of each XOR.
                index++;
                decoded[index] = (char) (c ^ index ^ pad);
                // When the helper's length equals this fixed value, the method returns null
                // partway through the loop.
                if (StringUnshifter.unshiftOffsetAlt("", (byte) 96, 69).length() == (0x58 ^ 0x6b ^ (0xab ^ 0x9c))) {
                    return null;
                }
            }
            Charset utf8 = StandardCharsets.UTF_8;

            byte[] tmp = new byte[constants[3]];
            tmp[constants[1]] = (byte) constants[10];
            tmp[constants[2]] = (byte) constants[11];
            new String(tmp, utf8);
            String encryptedMessage = new String(decoded);

            // The buffer is reused: its earlier bytes stay, one more is set, and the result names
            // the digest algorithm.
            tmp[constants[0]] = (byte) constants[16];
            MessageDigest sha256 = MessageDigest.getInstance(new String(tmp, utf8));
            // The hashed text is fkey's decimal form followed by key; copyOf then truncates or
            // zero-pads the digest to constants[4] bytes.
            byte[] keyBytes = sha256.digest(String.valueOf(new StringBuilder().append(fkey).append(key)).getBytes(utf8));
            keyBytes = Arrays.copyOf(keyBytes, constants[4]);

            // A fresh buffer supplies the algorithm name shared by the key spec and the cipher.
            tmp = new byte[constants[3]];
            tmp[constants[2]] = (byte) constants[27];
            tmp[constants[0]] = (byte) constants[10];
            tmp[constants[1]] = (byte) constants[28];
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, new String(tmp, utf8));
            Cipher cipher = Cipher.getInstance(new String(tmp, utf8));
            cipher.init(constants[2], secretKeySpec);
            // The unmasked text is Base64-decoded before the cipher runs, and the output is read
            // as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedMessage.getBytes(utf8))), utf8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or bad padding all end here with null.
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptPayload(String cipherText, String key, long start) {
        try {
            byte[] keyBytes;
            // This buffer and keyBytes are filled in interleaved steps; only their final contents
            // matter, and tempBuffer names the cipher.
            byte[] tempBuffer = new byte[constants[4]];
            Charset utf8 = StandardCharsets.UTF_8;
            tempBuffer[constants[5]] = (byte) constants[6];
            tempBuffer[constants[3]] = (byte) constants[7];
            keyBytes = new byte[constants[3]];
            tempBuffer[constants[8]] = (byte) constants[9];
            keyBytes[constants[1]] = (byte) constants[10];
            keyBytes[constants[2]] = (byte) constants[11];
            tempBuffer[constants[12]] = (byte) constants[13];
            tempBuffer[constants[14]] = (byte) constants[15];
            new String(keyBytes, utf8);
            keyBytes[constants[0]] = (byte) constants[16];
            MessageDigest sha256 = MessageDigest.getInstance(new String(keyBytes, utf8));
            tempBuffer[constants[1]] = (byte) constants[17];
            // Unlike decryptAes, the digest is used at full length and no caller-based mask is
            // applied.
            keyBytes = sha256.digest(String.valueOf(new StringBuilder().append(start).append(key)).getBytes(utf8));
            tempBuffer[constants[0]] = (byte) constants[18];
            tempBuffer[constants[2]] = (byte) constants[19];
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, new String(tempBuffer, utf8));
            Cipher cipher = Cipher.getInstance(new String(tempBuffer, utf8));
            cipher.init(constants[2], secretKeySpec);
            String input = cipherText;
            int inputLen = input.length();
            char[] radixChars = new char[constants[2]];
            radixChars[constants[0]] = (char) constants[20];
            radixChars[constants[1]] = (char) constants[21];
            String radixString = new String(radixChars);
            int radix = constants[22];
            // Compares one character, chosen by inputLen + inputLen * constants[23], with a
            // computed character; the outcome sets how many trailing digits the input carries.
            boolean isInvalidRadix = input.charAt(inputLen + inputLen * constants[23]) == (char) (constants[24] / (Integer.parseInt(radixString) + constants[1]) * constants[25] + constants[26]) + radix ? constants[1] != 0 : constants[0] != 0;
            if (isInvalidRadix && ((0xd6 ^ 0x98) & ~(0x5f ^ 0x11)) >= CharShifter.shiftChars("", (byte) 59, 70).length()) {
                return null;
            }
            // The trailing digits give the offset at which the payload starts
            int beginOffset = input.length() - (isInvalidRadix ? constants[2] : constants[2] - constants[1]);
            int radixSectionEndOffset = Integer.parseInt(input.substring(beginOffset));

            // Drops everything before the parsed offset; a non-numeric tail throws
            // NumberFormatException, which is caught below.
            input = input.substring(radixSectionEndOffset);
            cipherText.length();
            beginOffset = constants[1];
            if (isInvalidRadix && OffsetDecoder.decodeOffset("", (byte) 59, 67).length() == (0x83 ^ 0x87)) {
                return null;
            }
            // The same number of trailing digits is cut again from the shortened text, and
            // beginOffset skips its leading constants[1] characters.
            int endOffset = input.length() - (isInvalidRadix ? constants[2] : constants[2] - constants[1]);
            String payloadText = input.substring(beginOffset, endOffset);
            keyBytes = payloadText.getBytes(utf8);
            keyBytes = Base64.getDecoder().decode(keyBytes);
            return new String(cipher.doFinal(keyBytes), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initStrings() {
        strings = new String[constants[2]];
        // Each call gets its own fixed seed; parts 0 and 1 feed decryptPayload, and parts 2 and 3
        // feed decryptAes.
        strings[constants[0]] = decryptPayload(fileNameParts[constants[0]], fileNameParts[constants[1]], 3541635551027078063L);
        strings[constants[1]] = decryptAes(fileNameParts[constants[2]], fileNameParts[constants[3]], 6110019014882535826L);
        // The encrypted parts are released once both results are stored.
        fileNameParts = null;
    }
}
