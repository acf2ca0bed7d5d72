package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher18 {

    private static String[] stringConstants;
    private static int[] intConstants;
    private static String[] sourceParts;
    private static final String decodedString;
    private static final char marker;
    private static char delimiter;
    private static java.util.regex.Pattern wordPattern;

    static {
        initIntConstants();
        loadSourceName();
        initStrings();
        delimiter = (char) intConstants[0];
        decodedString = stringConstants[intConstants[6]];
        marker = (char) intConstants[4];
        wordPattern = Pattern.compile(stringConstants[intConstants[7]]);
    }

    // The source file name carries the encoded string parts.
    private static void loadSourceName() {
        String name = new Exception().getStackTrace()[intConstants[1]].getFileName();
        name = name.substring(name.indexOf(StringDecoderE.decodeOffset1212Alt("", (byte)41, 71)) + intConstants[2], name.lastIndexOf(LookupStringDecoder.shiftBack1212("", (byte)41, 70)));
        sourceParts = name.split(ByteProbeG.decodeOffset127Alt("", (byte)41, 65));
    }

    public static String decryptWithCallerKey(String encryptedText, String secretKey, long salt) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[5]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            // The key is derived from the salt as passed in; the changed salt only masks the characters.
            long originalSalt = salt;
            int lengthRemainder = encryptedText.length() % intConstants[8];
            String className;
            if (callerClassName != null) {
                className = callerClassName;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                className = "";
            }
            salt = originalSalt ^ lengthRemainder + className.hashCode();

            char[] chars = new char[encryptedText.length()];
            int num = intConstants[3];
            char[] textChars = encryptedText.toCharArray();
            for (int pos = intConstants[1]; pos < textChars.length; pos++) {
                chars[++num] = (char) (textChars[pos] ^ num ^ salt);
                "".length();
                if (((40 + 122 - 104 + 88 ^ 161 + 88 - 126 + 47) & (0x85 ^ 0xb0 ^ (0x1a ^ 0x17)
                        ^ -ShiftStringDecoder.decodeShift("", (byte)59, 69).length()))
                        >= StringDecoderE.decodeAscii("", (byte)59, 65).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] hashName = new byte[intConstants[6]];
            hashName[intConstants[2]] = (byte) intConstants[13];
            hashName[intConstants[5]] = (byte) intConstants[14];
            new String(hashName, charset);
            String cipherText = new String(chars);
            hashName[intConstants[1]] = (byte) intConstants[15];
            String hashAlgorithm = new String(hashName, charset);
            byte[] algorithmName = new byte[intConstants[6]];
            algorithmName[intConstants[5]] = (byte) intConstants[16];
            algorithmName[intConstants[1]] = (byte) intConstants[13];
            algorithmName[intConstants[2]] = (byte) intConstants[17];
            String algorithm = new String(algorithmName, charset);

            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(originalSalt + secretKey).getBytes(charset)), intConstants[11]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[5], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String capitalizeAfter(char marker, String text) {
        return text.replace(marker, Character.toUpperCase(marker));
    }

    public static String decode3(String text) {
        return capitalizeAfter((char) intConstants[0], text);
    }

    private static void initIntConstants() {
        intConstants = new int[31];
        intConstants[0] = 5 ^ 0x4f ^ (0x39 ^ 0x55);
        intConstants[1] = (172 + 136 - 164 + 54 ^ 62 + 105 - 92 + 55) & (21 + 88 - -62 + 35 ^ 58 + 12 - 37 + 105 ^ -ByteProbeH.decodeBase("", (byte)38, 65).length());
        intConstants[2] = ByteProbeH.decodeLow("", (byte)38, 68).length();
        intConstants[3] = -ByteArrayDecoder.decodeOffsetLarge("", (byte)38, 68).length();
        intConstants[4] = 20 + 140 - 60 + 47;
        intConstants[5] = ByteProbeE.shiftBack1212Alt("", (byte)38, 71).length();
        intConstants[6] = ByteProbeD.decodeShift949("", (byte)38, 68).length();
        intConstants[7] = 0xAE ^ 0xAA;
        intConstants[8] = 0xC7 ^ 0xAB ^ (0x61 ^ 8);
        intConstants[9] = 4 + 29 - -75 + 62 ^ 47 + 139 - 121 + 107;
        intConstants[10] = 0xB5 ^ 0xB2;
        intConstants[11] = 2 ^ 0x54 ^ (9 ^ 0x57);
        intConstants[12] = 0x25 ^ 0x77 ^ (0x7D ^ 0x26);
        intConstants[13] = 214 + 21 - 203 + 188 ^ 57 + 110 - 145 + 130;
        intConstants[14] = 0x62 ^ 1 ^ (0x78 ^ 0x2e);
        intConstants[15] = 0x65 ^ 0x37 ^ (0x17 ^ 8);
        intConstants[16] = 0xD ^ 0x5e;
        intConstants[17] = 0x26 ^ 0x63;
        intConstants[18] = 0xDD ^ 0x96 ^ (0x87 ^ 0xA5);
        intConstants[19] = 0x6c ^ 0x1b;
        intConstants[20] = 0xa3 ^ 0xc5;
        intConstants[21] = 0 ^ 0x3c ^ (0x48 ^ 7);
        intConstants[22] = 0x50 ^ 0x38;
        intConstants[23] = 0xe4 ^ 0x88;
        intConstants[24] = 0x35 ^ 0x77;
        intConstants[25] = 22 + 173 - 130 + 173 ^ 17 + 84 - 9 + 37;
        intConstants[26] = 128 + 125 - 104 + 33 ^ 34 + 85 - 35 + 48;
        intConstants[27] = 0xc6 ^ 0xb2 ^ (0xf7 ^ 0xba);
        intConstants[28] = 0x3c ^ 0xb;
        intConstants[29] = 45 + 114 - 141 + 133 ^ 7 + 74 - -9 + 81;
        intConstants[30] = (0x1b ^ 8) & ~(0x37 ^ 0x24) ^ (0xb ^ 1);
    }

    public static String decryptWithKey(String encryptedText, String secretKey, long salt) {
        try {
            byte[] algorithmName = new byte[intConstants[11]];
            Charset charset = StandardCharsets.UTF_8;
            algorithmName[intConstants[8]] = (byte) intConstants[18];
            algorithmName[intConstants[6]] = (byte) intConstants[19];
            byte[] hashName = new byte[intConstants[6]];
            algorithmName[intConstants[7]] = (byte) intConstants[20];
            hashName[intConstants[2]] = (byte) intConstants[13];
            hashName[intConstants[5]] = (byte) intConstants[14];
            algorithmName[intConstants[9]] = (byte) intConstants[21];
            algorithmName[intConstants[10]] = (byte) intConstants[22];
            new String(hashName, charset);
            hashName[intConstants[1]] = (byte) intConstants[15];
            String hashAlgorithm = new String(hashName, charset);
            algorithmName[intConstants[2]] = (byte) intConstants[23];
            algorithmName[intConstants[1]] = (byte) intConstants[24];
            algorithmName[intConstants[5]] = (byte) intConstants[25];
            String algorithm = new String(algorithmName, charset);

            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(salt + secretKey).getBytes(charset)), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(intConstants[5], keySpec);

            String text = encryptedText;
            int textLength = encryptedText.length();
            char[] digits = new char[intConstants[5]];
            digits[intConstants[1]] = (char) intConstants[26];
            digits[intConstants[2]] = (char) intConstants[27];
            String digitText = new String(digits);
            int markerOffset = intConstants[28];

            // The last character decides how many trailing digits hold the start offset.
            int paddingFlag;
            if (text.charAt(textLength + textLength * intConstants[3])
                    == (char) (intConstants[29] / (Integer.parseInt(digitText) + intConstants[2]) * intConstants[30]
                    + intConstants[12]) + markerOffset) {
                paddingFlag = intConstants[2];
                "".length();
                if (ByteArrayDecoder.decodeOffsetLarge("", (byte)84, 68).length() == 0) {
                    return null;
                }
            } else {
                paddingFlag = intConstants[1];
            }

            int longSuffix = intConstants[5];
            int shortSuffix = longSuffix - intConstants[2];
            int paddingOffset;
            if (paddingFlag != 0) {
                paddingOffset = longSuffix;
                "".length();
                if ((0x26 ^ 0x22) <= 0) {
                    return null;
                }
            } else {
                paddingOffset = shortSuffix;
            }
            String paddingSuffix = text.substring(text.length() - paddingOffset);
            int startOffset = Integer.parseInt(paddingSuffix);
            double filler = 25.6737373474;
            text = text.substring(startOffset);
            encryptedText.length();

            int endTrim;
            if (paddingFlag != 0) {
                endTrim = longSuffix;
                "".length();
                if (OffsetStringDecoder.shiftBack("", (byte)84, 70).length()
                        <= ((0xf2 ^ 0xb2 ^ (0xbc ^ 0xab)) & (0x5c ^ 0x26 ^ (0x6b ^ 0x46)
                        ^ -CharStringDecoder.decodeChars("", (byte)84, 67).length()))) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            byte[] encryptedBytes = text.substring(intConstants[2], text.length() - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStrings() {
        stringConstants = new String[intConstants[8]];
        stringConstants[intConstants[1]] = decryptWithCallerKey(sourceParts[intConstants[1]], sourceParts[intConstants[2]], 418826817836054810L);
        stringConstants[intConstants[2]] = decryptWithKey(sourceParts[intConstants[5]], sourceParts[intConstants[6]], 4802574818230899263L);
        stringConstants[intConstants[5]] = decryptWithKey(sourceParts[intConstants[7]], sourceParts[intConstants[8]], 7846742056303832405L);
        stringConstants[intConstants[6]] = decryptWithCallerKey(sourceParts[intConstants[9]], sourceParts[intConstants[10]], -4528660229659220139L);
        stringConstants[intConstants[7]] = decryptWithKey(sourceParts[intConstants[11]], sourceParts[intConstants[12]], 8098242331043905800L);
        sourceParts = null;
    }
}
