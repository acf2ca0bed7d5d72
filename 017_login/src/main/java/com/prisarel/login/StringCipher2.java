package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher2 {

    private static String[] strings;
    private static int[] constants;
    private static String[] parts;
    static {
        initConstants();
        initParts();
        initStrings();
    }

    private static void initConstants() {
        constants = new int[29];
        constants[0] = (0x2C ^ 0x19) & ~(0x8E ^ 0xBB);
        constants[1] = ShiftCopyDecoder.decryptShift1212Copy("", (byte) 38, 71).length();
        constants[2] = OffsetAltDecoder.decodeOffset127Alt("", (byte) 38, 67).length();
        constants[3] = OffsetDecoder.decodeOffset1212("", (byte) 38, 70).length();
        constants[4] = 0x51 ^ 0x4C ^ (0xD8 ^ 0xC1);
        constants[5] = 0x22 ^ 0x16 ^ (0xA3 ^ 0x92);
        constants[6] = 78 + 137 - 120 + 58 ^ 85 + 24 - -16 + 34;
        constants[7] = 0x57 ^ 0x50;
        constants[8] = 0xBF ^ 0xB7;
        constants[9] = 0x6C ^ 5;
        constants[10] = 0xCC ^ 0xBB;
        constants[11] = 0x50 ^ 0x36;
        constants[12] = 0x18 ^ 0x38 ^ (0x39 ^ 0x5D);
        constants[13] = 0x2C ^ 0x19;
        constants[14] = 0xC6 ^ 0xB5;
        constants[15] = 0x48 ^ 0x6C ^ (0x19 ^ 0x55);
        constants[16] = 122 + 121 - 63 + 54 ^ 45 + 29 - -5 + 88;
        constants[17] = 223 + 173 - 346 + 192 ^ 154 + 71 - 223 + 156;
        constants[18] = 0x36 ^ 0x28 ^ (0x70 ^ 0x2C);
        constants[19] = 172 + 200 - 183 + 48 ^ 67 + 22 - 73 + 114;
        constants[20] = 9 ^ 0 ^ (0x83 ^ 0xB8);
        constants[21] = 0x5A ^ 0x63;
        constants[22] = 0xFE ^ 0xBD ^ (0x27 ^ 0x53);
        constants[23] = -SmallOffsetDecoder.decodeOffsetSmall("", (byte) 38, 65).length();
        constants[24] = 0xB3 ^ 0x8F;
        constants[25] = 0x2C ^ 0x38 ^ (0x20 ^ 0x3E);
        constants[26] = 0x93 ^ 0xC6 ^ (0x6C ^ 0x30);
        constants[27] = 0x29 ^ 0x7A;
        constants[28] = 0xF4 ^ 0xB1;
    }

    private static void initStrings() {
        strings = new String[constants[4]];
        strings[constants[0]] = decryptAes(parts[constants[0]], parts[constants[1]], -3854789876417121461L);
        strings[constants[1]] = decryptAes(parts[constants[2]], parts[constants[3]], -4542468297933145309L);
        strings[constants[2]] = decryptWithCallerKey(parts[constants[4]], parts[constants[5]], 5175181799017520607L);
        strings[constants[3]] = decryptWithCallerKey(parts[constants[6]], parts[constants[7]], 7344052581870036090L);
        parts = null;
    }

    // The encrypted parts are carried inside this class's source file name.
    private static void initParts() {
        String href = new Exception().getStackTrace()[constants[0]].getFileName();
        String start = HeadShiftDecoder.decodeShiftHead("", (byte) 51, 69);
        String end = MidShiftDecoder.decodeShiftMid("", (byte) 51, 69);
        int i = href.indexOf(start);
        int j = href.lastIndexOf(end);
        String urlPath = href.substring(i + constants[1], j);
        String splitter = ShiftDecoder.decodeShift127("", (byte) 51, 65);
        parts = urlPath.split(splitter);
    }

    public static String base64Encode(byte[] bytes) {
        if (bytes != null) {
            try {
                return new String(Base64.getEncoder().encode(bytes));
            }
            catch (Exception ex) {
                ErrorLogger.logError(strings[constants[3]], ex);
            }
        }
        return null;
    }

    public static String base64EncodeString(String s) {
        if (s != null) {
            try {
                return base64Encode(s.getBytes());
            }
            catch (Exception ex) {
                ErrorLogger.logError(strings[constants[2]], ex);
            }
        }
        return null;
    }

    public static byte[] base64Decode(byte[] bytes) {
        if (bytes != null) {
            try {
                return Base64.getDecoder().decode(bytes);
            }
            catch (Exception ex) {
                ErrorLogger.logError(strings[constants[1]], ex);
            }
        }
        return null;
    }

    public static String decryptWithCallerKey(String payload, String context, long seed) {
        try {
            StackTraceElement frame = Thread.currentThread().getStackTrace()[constants[2]];
            frame.getLineNumber();
            String className = frame.getClassName();
            int mod = payload.length() % constants[5];
            long base = seed;
            int padSum = mod + (className != null ? className.hashCode() : "".hashCode());
            seed ^= padSum;
            char[] decoded = new char[payload.length()];
            int index = constants[23];
            for (char ch : payload.toCharArray()) {
                char decodedChar = (char) ((int) ch ^ ++index ^ seed);
                decoded[index] = decodedChar;
            }
            String encrypted = new String(decoded);
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] hashBytes = new byte[constants[3]];
            hashBytes[constants[1]] = (byte) constants[12];
            hashBytes[constants[2]] = (byte) constants[13];
            hashBytes[constants[0]] = (byte) constants[16];
            String hashType = new String(hashBytes, utf8);
            byte[] cipherBytes = new byte[constants[3]];
            cipherBytes[constants[2]] = (byte) constants[27];
            cipherBytes[constants[0]] = (byte) constants[12];
            cipherBytes[constants[1]] = (byte) constants[28];
            String cipherType = new String(cipherBytes, utf8);
            MessageDigest digest = MessageDigest.getInstance(hashType);
            byte[] keyBytes = digest.digest((base + context).getBytes(utf8));
            keyBytes = Arrays.copyOf(keyBytes, constants[8]);
            Cipher cipher = Cipher.getInstance(cipherType);
            SecretKeySpec key = new SecretKeySpec(keyBytes, cipherType);
            cipher.init(constants[2], key);
            byte[] encryptedBytes = encrypted.getBytes(utf8);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            byte[] plainBytes = cipher.doFinal(decodedBytes);
            return new String(plainBytes, utf8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String decryptAes(String payload, String context, long seed) {
        try {
            byte[] firstPart = new byte[constants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            firstPart[constants[5]] = (byte) constants[9];
            firstPart[constants[3]] = (byte) constants[10];
            firstPart[constants[4]] = (byte) constants[11];
            byte[] secondPart = new byte[constants[3]];
            secondPart[constants[1]] = (byte) constants[12];
            secondPart[constants[2]] = (byte) constants[13];
            firstPart[constants[6]] = (byte) constants[14];
            firstPart[constants[7]] = (byte) constants[15];
            secondPart[constants[0]] = (byte) constants[16];
            String hashType = new String(secondPart, utf8);
            firstPart[constants[1]] = (byte) constants[17];
            firstPart[constants[0]] = (byte) constants[18];
            firstPart[constants[2]] = (byte) constants[19];
            String cipherType = new String(firstPart, utf8);
            MessageDigest digest = MessageDigest.getInstance(hashType);
            byte[] keyBytes = digest.digest((seed + context).getBytes(utf8));
            SecretKeySpec key = new SecretKeySpec(keyBytes, cipherType);
            Cipher cipher = Cipher.getInstance(cipherType);
            cipher.init(constants[2], key);
            int versionLength = payload.length();
            String versionText = new String(new char[]{(char) constants[20], (char) constants[21]});
            int expectedMarker = (char) (constants[24] / (Integer.parseInt(versionText) + constants[1]) * constants[25] + constants[26]) + constants[22];
            // A leading marker character decides how many trailing characters hold the offset.
            int markerFlag = payload.charAt(versionLength + versionLength * constants[23]) == expectedMarker ? constants[1] : constants[0];

            int skipPrefix = constants[1];
            int skipSuffix = markerFlag != 0 ? constants[2] : constants[2] - constants[1];
            int suffixOffset = payload.length() - skipSuffix;
            String lengthText = payload.substring(suffixOffset);
            int payloadOffset = Integer.parseInt(lengthText);
            payload = payload.substring(payloadOffset);
            payload = payload.substring(skipPrefix, payload.length() - skipSuffix);
            byte[] payloadBytes = payload.getBytes(utf8);
            byte[] encryptedBytes = Base64.getDecoder().decode(payloadBytes);
            byte[] plainBytes = cipher.doFinal(encryptedBytes);
            return new String(plainBytes, utf8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
