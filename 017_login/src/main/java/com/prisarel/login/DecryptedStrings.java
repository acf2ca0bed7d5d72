package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DecryptedStrings {

    private static final char delimiter;
    private static String[] pendingStrings;
    private static final Pattern pattern;
    private static final char marker;
    private static String[] cachedStrings;
    private static final String decodedText;

    static {
        initStringConstants();
        initFileNameParts();
        initStrings();
        delimiter = (char) StringPool.intConstants[0];
        decodedText = StringPool.stringConstants[StringPool.intConstants[6]];
        marker = (char) StringPool.intConstants[4];
        pattern = Pattern.compile(StringPool.stringConstants[StringPool.intConstants[7]]);
    }

    public static String decode(String s) {
        return StringPool.transform((char) StringPool.intConstants[0], s);
    }

    public static String decryptAesWithCallerKey(String value, String key, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[StringPool.intConstants[5]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            long originalSeed = seed;
            long previousSeed = seed;
            int lengthRemainder = value.length() % StringPool.intConstants[8];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                className = "";
            }
            // the key depends on the calling class
            seed = previousSeed ^ lengthRemainder + className.hashCode();
            char[] decodedChars = new char[value.length()];
            int index = StringPool.intConstants[3];
            char[] chars = value.toCharArray();
            int length = chars.length;
            int position = StringPool.intConstants[1];
            while (position < length) {
                char c = chars[position];
                index++;
                decodedChars[index] = (char) (int) (c ^ index ^ seed);
                position++;
                "".length();
                if (((40 + 122 - 104 + 88 ^ 161 + 88 - 126 + 47) & (0x85 ^ 0xb0 ^ (0x1a ^ 0x17)
                        ^ -ScrambledText.decode("", (byte) 14, 65).length()))
                        >= EncodedText.decode("", (byte) 14, 67).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[StringPool.intConstants[6]];
            digestBytes[StringPool.intConstants[2]] = (byte) StringPool.intConstants[13];
            digestBytes[StringPool.intConstants[5]] = (byte) StringPool.intConstants[14];
            new String(digestBytes, charset);
            String encoded = new String(decodedChars);
            digestBytes[StringPool.intConstants[1]] = (byte) StringPool.intConstants[15];
            String digestName = new String(digestBytes, charset);
            byte[] transformationBytes = new byte[StringPool.intConstants[6]];
            transformationBytes[StringPool.intConstants[5]] = (byte) StringPool.intConstants[16];
            transformationBytes[StringPool.intConstants[1]] = (byte) StringPool.intConstants[13];
            transformationBytes[StringPool.intConstants[2]] = (byte) StringPool.intConstants[17];
            String transformation = new String(transformationBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(key)).getBytes(charset)),
                    StringPool.intConstants[11]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(StringPool.intConstants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initFileNameParts() {
        String fileName = new Exception().getStackTrace()[StringPool.intConstants[1]].getFileName();
        StringPool.sourceParts = fileName.substring(fileName.indexOf(HiddenText.decode("",
                (byte) 49, 69)) + StringPool.intConstants[2],
                fileName.lastIndexOf(MaskedText.decode("", (byte) 49, 69)))
                .split(GuardedText.decode("", (byte) 49, 68));
    }

    private static void initStringConstants() {
        StringPool.intConstants = new int[31];
        StringPool.intConstants[0] = 0x4f ^ 5 ^ (0x39 ^ 0x55);
        StringPool.intConstants[1] = (172 + 136 - 164 + 54 ^ 62 + 105 - 92 + 55) & (21 + 88 - -62
                + 35 ^ 58 + 12 - 37 + 105
                ^ -GuardedText.reveal("", (byte) 14, 69).length());
        StringPool.intConstants[2] = PackedText.decode("",
                (byte) 14, 70).length();
        StringPool.intConstants[3] = -GuardedText.restore("",
                (byte) 14, 70).length();
        StringPool.intConstants[4] = 160 + 20 - 60 + 47;
        StringPool.intConstants[5] = SealedText.decode("",
                (byte) 14, 68).length();
        StringPool.intConstants[6] = WrappedText.decode("",
                (byte) 14, 65).length();
        StringPool.intConstants[7] = 0xae ^ 0xaa;
        StringPool.intConstants[8] = 0xc7 ^ 0xab ^ (0x61 ^ 8);
        StringPool.intConstants[9] = 4 + 29 - -75 + 62 ^ 47 + 139 - 121 + 107;
        StringPool.intConstants[10] = 0xb5 ^ 0xb2;
        StringPool.intConstants[11] = 2 ^ 0x54 ^ (9 ^ 0x57);
        StringPool.intConstants[12] = 0x25 ^ 0x77 ^ (0x7d ^ 0x26);
        StringPool.intConstants[13] = 214 + 21 - 203 + 188 ^ 57 + 110 - 145 + 130;
        StringPool.intConstants[14] = 0x62 ^ 1 ^ (0x78 ^ 0x2e);
        StringPool.intConstants[15] = 0x65 ^ 0x37 ^ (0x17 ^ 8);
        StringPool.intConstants[16] = 0xd ^ 0x5e;
        StringPool.intConstants[17] = 0x26 ^ 0x63;
        StringPool.intConstants[18] = 0xdd ^ 0x96 ^ (0x87 ^ 0xa5);
        StringPool.intConstants[19] = 0x6c ^ 0x1b;
        StringPool.intConstants[20] = 0xa3 ^ 0xc5;
        StringPool.intConstants[21] = 0 ^ 0x3c ^ (0x48 ^ 7);
        StringPool.intConstants[22] = 0x50 ^ 0x38;
        StringPool.intConstants[23] = 0xe4 ^ 0x88;
        StringPool.intConstants[24] = 0x35 ^ 0x77;
        StringPool.intConstants[25] = 22 + 173 - 130 + 173 ^ 17 + 84 - 9 + 37;
        StringPool.intConstants[26] = 128 + 125 - 104 + 33 ^ 34 + 85 - 35 + 48;
        StringPool.intConstants[27] = 0xc6 ^ 0xb2 ^ (0xf7 ^ 0xba);
        StringPool.intConstants[28] = 0x3c ^ 0xb;
        StringPool.intConstants[29] = 45 + 114 - 141 + 133 ^ 7 + 74 - -9 + 81;
        StringPool.intConstants[30] = (0x1b ^ 8) & ~(0x37 ^ 0x24) ^ (0xb ^ 1);
    }

    private static void initStrings() {
        StringPool.stringConstants = new String[StringPool.intConstants[8]];
        StringPool.stringConstants[StringPool.intConstants[1]] = decryptAesWithCallerKey(StringPool.sourceParts[StringPool.intConstants[1]],
                StringPool.sourceParts[StringPool.intConstants[2]],
                418826817836054810L);
        StringPool.stringConstants[StringPool.intConstants[2]] = decryptWithKey(StringPool.sourceParts[StringPool.intConstants[5]],
                StringPool.sourceParts[StringPool.intConstants[6]],
                4802574818230899263L);
        StringPool.stringConstants[StringPool.intConstants[5]] = decryptWithKey(StringPool.sourceParts[StringPool.intConstants[7]],
                StringPool.sourceParts[StringPool.intConstants[8]],
                7846742056303832405L);
        StringPool.stringConstants[StringPool.intConstants[6]] = decryptAesWithCallerKey(StringPool.sourceParts[StringPool.intConstants[9]],
                StringPool.sourceParts[StringPool.intConstants[10]],
                -4528660229659220139L);
        StringPool.stringConstants[StringPool.intConstants[7]] = decryptWithKey(StringPool.sourceParts[StringPool.intConstants[11]],
                StringPool.sourceParts[StringPool.intConstants[12]],
                8098242331043905800L);
        StringPool.sourceParts = null;
    }

    public static String decryptWithKey(String value, String key, long seed) {
        try {
            byte[] transformationBytes = new byte[StringPool.intConstants[11]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[StringPool.intConstants[8]] = (byte) StringPool.intConstants[18];
            transformationBytes[StringPool.intConstants[6]] = (byte) StringPool.intConstants[19];
            byte[] digestBytes = new byte[StringPool.intConstants[6]];
            transformationBytes[StringPool.intConstants[7]] = (byte) StringPool.intConstants[20];
            digestBytes[StringPool.intConstants[2]] = (byte) StringPool.intConstants[13];
            digestBytes[StringPool.intConstants[5]] = (byte) StringPool.intConstants[14];
            transformationBytes[StringPool.intConstants[9]] = (byte) StringPool.intConstants[21];
            transformationBytes[StringPool.intConstants[10]] = (byte) StringPool.intConstants[22];
            new String(digestBytes, charset);
            digestBytes[StringPool.intConstants[1]] = (byte) StringPool.intConstants[15];
            String digestName = new String(digestBytes, charset);
            transformationBytes[StringPool.intConstants[2]] = (byte) StringPool.intConstants[23];
            transformationBytes[StringPool.intConstants[1]] = (byte) StringPool.intConstants[24];
            transformationBytes[StringPool.intConstants[5]] = (byte) StringPool.intConstants[25];
            String transformation = new String(transformationBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(StringPool.intConstants[5], keySpec);
            String text = value;
            int valueLength = value.length();
            char[] digits = new char[StringPool.intConstants[5]];
            digits[StringPool.intConstants[1]] = (char) StringPool.intConstants[26];
            digits[StringPool.intConstants[2]] = (char) StringPool.intConstants[27];
            String numberText = new String(digits);
            int offset = StringPool.intConstants[28];
            int i;
            // a marker character tells whether the trailing length field has one or two digits
            if (text.charAt(valueLength + valueLength * StringPool.intConstants[3])
                    == (char) (StringPool.intConstants[29]
                    / (Integer.parseInt(numberText) + StringPool.intConstants[2])
                    * StringPool.intConstants[30]
                    + StringPool.intConstants[12]) + offset) {
                i = StringPool.intConstants[2];
                "".length();
                if (ShuffledText.decode("", (byte) 92, 68).length() == 0) {
                    return null;
                }
            } else {
                i = StringPool.intConstants[1];
            }
            int hasLongSuffix = i;
            int longSuffix = StringPool.intConstants[5];
            int shortSuffix = longSuffix - StringPool.intConstants[2];
            String s = text;
            int length = text.length();
            int suffixLength;
            if (hasLongSuffix != 0) {
                suffixLength = longSuffix;
                "".length();
                if ((0x26 ^ 0x22) <= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            String startText = s.substring(length - suffixLength);
            int start = Integer.parseInt(startText);
            double unused = 25.6737373474;
            text = text.substring(start);
            value.length();
            String s1 = text;
            int from = StringPool.intConstants[2];
            int length1 = text.length();
            int endOffset;
            if (hasLongSuffix != 0) {
                endOffset = longSuffix;
                "".length();
                if (VeiledText.decode("", (byte) 92, 69).length() <= ((0xf2
                        ^ 0xb2 ^ (0xbc ^ 0xab)) & (0x5c ^ 0x26 ^ (0x6b ^ 0x46)
                        ^ -CodedText.decode("", (byte) 92, 69).length()))) {
                    return null;
                }
            } else {
                endOffset = shortSuffix;
            }
            byte[] payload = s1.substring(from, length1 - endOffset).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
