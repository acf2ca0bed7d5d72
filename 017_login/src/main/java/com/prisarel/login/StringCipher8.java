/*
 * Decrypts a set of hidden strings and uses them to build a salted message from user input.
 * initConstants fills the shared integer table in AesStringCipher, which every other method reads
 * for indices, lengths and name bytes, so it must run first. loadSourceParts cuts encrypted parts
 * out of the current source file name. decodeStrings then decrypts those parts into
 * AesStringCipher.decodedStrings, and buildMessage combines the decrypted strings with nested
 * digestHex calls. Both decryptors share one scheme: the key is a message digest of the seed's
 * decimal text followed by a key suffix, and the payload is Base64 that is decoded before the
 * final cipher step.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher8
        extends com.prisarel.login.BaseStringCipher {
    private static int[] codes;
    private static String[] names;
    private static String prefix;
    private static String[] labels;

    // Key is derived from the seed, the input length and the calling class name.
    public static String decryptWithStackKey(String encoded, String keySuffix, long seed) {
        try {
            // The frame index comes from the constant table, so wrapping or inlining this method
            // changes which class name is picked and therefore the key.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[AesStringCipher.intConstants7[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long originalSeed = seed;
            // The input length is folded into the mask, so the same ciphertext decodes differently
            // if its length changes.
            int lengthRemainder = encoded.length() % AesStringCipher.intConstants7[5];
            String callerName;
            if (className != null) {
                callerName = className;
                "".length();
                if (CallerGuardStrings.decodeCallerGuard("", (byte) 10, 71).length() > (0x84 ^ 0x80)) {
                    return null;
                }
            } else {
                // A null class name falls back to the empty string so that hashCode below still
                // works.
                callerName = "";
            }
            // Only the low 32 bits survive the int cast below, and the char cast then keeps only
            // 16. For example, with a seed of 5, remainder 1 and a hashCode of 2, the value is 5 ^
            // 3 = 6.
            long mixedKey = seed ^= (long) (lengthRemainder + callerName.hashCode());
            char[] decoded = new char[encoded.length()];
            int index = AesStringCipher.intConstants7[24];
            char[] source = encoded.toCharArray();
            int sourceLength = source.length;
            int position = AesStringCipher.intConstants7[0];
            while (position < sourceLength) {
                char c = source[position];
                // The index is pre-incremented, so each write lands one past its previous value,
                // and that same index is mixed into the XOR. Each character's mask therefore
                // depends on its position: 'A' (65) at index 0 with mask 6 gives 65 ^ 0 ^ 6 = 71.
                decoded[++index] = (char) (c ^ index ^ (int) mixedKey);
                ++position;
                "".length();
                if (-(0xba ^ 0xbe) >= 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[AesStringCipher.intConstants7[3]];
            digestNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[13];
            digestNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[14];
            new String(digestNameBytes, charset);
            String payload = new String(decoded);
            digestNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[17];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[AesStringCipher.intConstants7[3]];
            cipherNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[27];
            cipherNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[13];
            cipherNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[28];
            String cipherName = new String(cipherNameBytes, charset);
            // The key input is the decimal seed followed by the suffix, so seed 12 and suffix "ab"
            // give "12ab". The digest is truncated to a length taken from the table.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(((originalSeed + keySuffix)).getBytes(charset)), AesStringCipher.intConstants7[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(AesStringCipher.intConstants7[2], secretKeySpec);
            byte[] payloadBytes = payload.getBytes(charset);
            // The XOR-unmasked text must be valid Base64. Its decoded bytes go through doFinal and
            // are read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
        } catch (Exception exception) {
            // Any failure, such as an unknown algorithm, bad Base64 or a padding error, is printed
            // and turned into a null result.
            exception.printStackTrace();
            return null;
        }
    }

    // Fills the shared constant table.
    private static void initConstants() {
        // The table has 29 slots, and the methods here index up to slot 28. Some entries come from
        // the lengths of strings returned by other decoders, so those classes must be loadable
        // before this runs.
        AesStringCipher.intConstants7 = new int[29];
        AesStringCipher.intConstants7[0] = (0xb6 ^ 0x8a) & ~(0x20 ^ 0x1c) & ~((0x63 ^ 0x38) & ~(0x2a ^ 0x71));
        AesStringCipher.intConstants7[1] = StringDecrypter2.decodeShift949A("", (byte) 96, 69).length();
        AesStringCipher.intConstants7[2] = StringDecrypter2.decodeShift1212B("", (byte) 96, 70).length();
        AesStringCipher.intConstants7[3] = StringDecoder7.decodeShift127("", (byte) 96, 67).length();
        AesStringCipher.intConstants7[4] = 182 + 154 - 303 + 158 ^ 63 + 38 - -34 + 52;
        AesStringCipher.intConstants7[5] = 0xc0 ^ 0x99 ^ (0x4e ^ 0x12);
        AesStringCipher.intConstants7[6] = 0xb0 ^ 0xb8 ^ (0x1d ^ 0x13);
        AesStringCipher.intConstants7[7] = 0xaf ^ 0xa8;
        AesStringCipher.intConstants7[8] = 0x41 ^ 0x49;
        AesStringCipher.intConstants7[9] = 0xd ^ 0x75 ^ (0x36 ^ 0x47);
        AesStringCipher.intConstants7[10] = 0x76 ^ 0x4c ^ (0xdf ^ 0x8c);
        AesStringCipher.intConstants7[11] = 164 + 134 - 296 + 197 ^ 149 + 63 - 47 + 11;
        AesStringCipher.intConstants7[12] = 0x3b ^ 0x5d;
        AesStringCipher.intConstants7[13] = 130 + 26 - -4 + 41 ^ 136 + 42 - 72 + 35;
        AesStringCipher.intConstants7[14] = 0xb4 ^ 0x81;
        AesStringCipher.intConstants7[15] = 0x4e ^ 0x3d;
        AesStringCipher.intConstants7[16] = 95 + 176 - 82 + 49 ^ 13 + 30 - -88 + 3;
        AesStringCipher.intConstants7[17] = 0xa8 ^ 0x9f ^ (0xcc ^ 0xb6);
        AesStringCipher.intConstants7[18] = 222 + 233 - 382 + 173 ^ 1 + 152 - 101 + 102;
        AesStringCipher.intConstants7[19] = 0xfa ^ 0xa6 ^ (0x89 ^ 0x97);
        AesStringCipher.intConstants7[20] = 0xf4 ^ 0x9b;
        AesStringCipher.intConstants7[21] = 0x21 ^ 0x53 ^ (0x24 ^ 0x64);
        AesStringCipher.intConstants7[22] = 0x68 ^ 0x51;
        AesStringCipher.intConstants7[23] = 116 + 24 - 135 + 135 ^ 27 + 18 - 30 + 172;
        AesStringCipher.intConstants7[24] = -StringDecoder18.shiftDecode127Alt("", (byte) 96, 65).length();
        AesStringCipher.intConstants7[25] = 13 + 107 - 8 + 69 ^ 88 + 123 - 164 + 90;
        AesStringCipher.intConstants7[26] = 0x48 ^ 0x72 ^ (0x4e ^ 0x7e);
        AesStringCipher.intConstants7[27] = 0x52 ^ 0x2f ^ (0x2a ^ 4);
        AesStringCipher.intConstants7[28] = 13 + 157 - -4 + 74 ^ 63 + 95 - -31 + 0;
    }

    // Reads the encrypted parts from the source file name.
    private static void loadSourceParts() {
        // The data travels in the file name of the stack frame chosen by table entry [0]. The part
        // between a start marker and the last end marker is split on a separator.
        String fileName = new Exception().getStackTrace()[AesStringCipher.intConstants7[0]].getFileName();
        // The substring skips past the start marker by the length given in table entry [1].
        AesStringCipher.sourceParts = fileName.substring(fileName.indexOf(StringDecoderB.decodeHighAlt("", (byte) 5, 71)) + AesStringCipher.intConstants7[1], fileName.lastIndexOf(StringDecoder5.decodeOffset1212("", (byte) 5, 70))).split(StringDecryptor9.decryptShift127Copy("", (byte) 5, 67));
    }

    // The payload is wrapped in a marker and a trailing offset that are stripped before decoding.
    public static String decryptWithKey(String encoded, String keySuffix, long seed) {
        try {
            byte[] cipherNameBytes = new byte[AesStringCipher.intConstants7[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[AesStringCipher.intConstants7[5]] = (byte) AesStringCipher.intConstants7[10];
            cipherNameBytes[AesStringCipher.intConstants7[3]] = (byte) AesStringCipher.intConstants7[11];
            byte[] digestNameBytes = new byte[AesStringCipher.intConstants7[3]];
            cipherNameBytes[AesStringCipher.intConstants7[4]] = (byte) AesStringCipher.intConstants7[12];
            digestNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[13];
            digestNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[14];
            cipherNameBytes[AesStringCipher.intConstants7[6]] = (byte) AesStringCipher.intConstants7[15];
            cipherNameBytes[AesStringCipher.intConstants7[7]] = (byte) AesStringCipher.intConstants7[16];
            new String(digestNameBytes, charset);
            digestNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[17];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[AesStringCipher.intConstants7[1]] = (byte) AesStringCipher.intConstants7[18];
            cipherNameBytes[AesStringCipher.intConstants7[0]] = (byte) AesStringCipher.intConstants7[19];
            cipherNameBytes[AesStringCipher.intConstants7[2]] = (byte) AesStringCipher.intConstants7[20];
            String cipherName = new String(cipherNameBytes, charset);
            // Unlike decryptWithStackKey, the whole digest becomes the key here, with no
            // truncation.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((seed + keySuffix).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(AesStringCipher.intConstants7[2], secretKeySpec);
            String remaining = encoded;
            int encodedLength = encoded.length();
            char[] markerChars = new char[AesStringCipher.intConstants7[2]];
            markerChars[AesStringCipher.intConstants7[0]] = (char) AesStringCipher.intConstants7[21];
            markerChars[AesStringCipher.intConstants7[1]] = (char) AesStringCipher.intConstants7[22];
            String markerDigits = new String(markerChars);
            int markerOffset = AesStringCipher.intConstants7[23];
            int markerFlag;
            // A single character of the input, at a position derived from its length and a table
            // entry, is compared with a computed value. The result decides which of two suffix
            // lengths applies to the input.
            if (remaining.charAt(encodedLength + encodedLength * AesStringCipher.intConstants7[24]) == (char) (AesStringCipher.intConstants7[25] / (Integer.parseInt(markerDigits) + AesStringCipher.intConstants7[1]) * AesStringCipher.intConstants7[26] + AesStringCipher.intConstants7[9]) + markerOffset) {
                markerFlag = AesStringCipher.intConstants7[1];
                "".length();
                if (MarkerGuardStrings.decodeMarkerGuard("", (byte) 29, 67).length() < ((0x3d ^ 0x5c) & ~(4 ^ 0x65))) {
                    return null;
                }
            } else {
                markerFlag = AesStringCipher.intConstants7[0];
            }
            boolean hasMarker = markerFlag != 0;
            // The two suffix lengths differ by table entry [1]. The marker case uses the longer
            // one.
            int longSuffix = AesStringCipher.intConstants7[2];
            int shortSuffix = longSuffix - AesStringCipher.intConstants7[1];
            String current = remaining;
            int currentLength = remaining.length();
            int suffixLength;
            if (hasMarker) {
                suffixLength = longSuffix;
                "".length();
                if (SuffixGuardStrings.decodeSuffixGuard("", (byte) 29, 69).length() > SuffixLimitStrings.decodeSuffixLimit("", (byte) 29, 65).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The trailing digits are parsed as an offset. Non-digit text throws
            // NumberFormatException, which the catch turns into null.
            String offsetText = current.substring(currentLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double d = 25.6737373474;
            // The first offset characters are dropped from the front before the payload is cut
            // out.
            remaining = remaining.substring(offset);
            encoded.length();
            String body = remaining;
            int start = AesStringCipher.intConstants7[1];
            int bodyLength = remaining.length();
            int endTrim;
            if (hasMarker) {
                endTrim = longSuffix;
                "".length();
                if (PayloadGuardStrings.decodePayloadGuard("", (byte) 29, 67).length() == PayloadCheckStrings.decodePayloadCheck("", (byte) 29, 71).length()) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // The payload runs from index 1 to the end minus the suffix length. Input that is too
            // short throws StringIndexOutOfBoundsException, which also ends in null.
            byte[] payloadBytes = body.substring(start, bodyLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Decrypts the shared strings and drops the encrypted parts.
    private static void decodeStrings() {
        // Five results are produced, alternating between decryptWithKey and decryptWithCaller.
        // Each call takes two source parts, chosen by table entries, as payload and key suffix,
        // plus a fixed seed.
        AesStringCipher.decodedStrings = new String[AesStringCipher.intConstants7[5]];
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[0]] = AesStringCipher.decryptWithKey(AesStringCipher.sourceParts[AesStringCipher.intConstants7[0]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[1]], 4119594734385434235L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[1]] = AesStringCipher.decryptWithCaller(AesStringCipher.sourceParts[AesStringCipher.intConstants7[2]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[3]], -6735390491274868750L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[2]] = AesStringCipher.decryptWithKey(AesStringCipher.sourceParts[AesStringCipher.intConstants7[4]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[5]], 2421016222477319807L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[3]] = AesStringCipher.decryptWithCaller(AesStringCipher.sourceParts[AesStringCipher.intConstants7[6]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[7]], -8963593444765887935L);
        AesStringCipher.decodedStrings[AesStringCipher.intConstants7[4]] = AesStringCipher.decryptWithCaller(AesStringCipher.sourceParts[AesStringCipher.intConstants7[8]], AesStringCipher.sourceParts[AesStringCipher.intConstants7[9]], 2957236359987260966L);
        // The parts are cleared after use. This requires loadSourceParts to run before this
        // method, and a second call would fail on the null array.
        AesStringCipher.sourceParts = null;
    }

    public static String buildMessage(String input, String salt) {
        // The result is s0 + digestHex(s1, digestHex(s2, input) + salt) + s3 + salt, where sN is
        // decodedStrings at the slot given by table entry [N]. The salt enters once inside the
        // outer digest and once in plain form at the end, and decodeStrings must have filled the
        // array first.
        return AesStringCipher.decodedStrings[AesStringCipher.intConstants7[0]] + AesStringCipher.digestHex(AesStringCipher.decodedStrings[AesStringCipher.intConstants7[1]], AesStringCipher.digestHex(AesStringCipher.decodedStrings[AesStringCipher.intConstants7[2]], input) + salt) + AesStringCipher.decodedStrings[AesStringCipher.intConstants7[3]] + salt;
    }
}
