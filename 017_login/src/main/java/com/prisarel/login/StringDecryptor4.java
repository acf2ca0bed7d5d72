package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor4
implements StringFilter5 {
    private static String[] unusedStrings;
    private static String[] encryptedStrings;
    private static final String defaultKey;
    private static String[] fileNameParts;
    private static int[] intConstants;
    private static int[] unusedIndices;
    private static final Set<String> lowercaseNames;
    static {
        StringDecryptor4.initIntConstants();
        StringDecryptor4.initFileNameParts();
        StringDecryptor4.initEncryptedStrings();
        defaultKey = encryptedStrings[intConstants[1]];
        String[] strArray = new String[intConstants[2]];
        strArray[intConstants[0]] = encryptedStrings[intConstants[3]].toLowerCase();
        strArray[intConstants[1]] = encryptedStrings[intConstants[4]].toLowerCase();
        strArray[intConstants[3]] = encryptedStrings[intConstants[5]].toLowerCase();
        strArray[intConstants[4]] = encryptedStrings[intConstants[2]].toLowerCase();
        strArray[intConstants[5]] = encryptedStrings[intConstants[6]].toLowerCase();
        lowercaseNames = new HashSet<>(Arrays.asList(strArray));
    }
    private static void initEncryptedStrings() {
        encryptedStrings = new String[intConstants[7]];
        encryptedStrings[intConstants[0]] = StringDecryptor4.decryptWithLengthOffset(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]], -8882942548529211156L);
        encryptedStrings[intConstants[1]] = StringDecryptor4.decryptWithLengthOffset(fileNameParts[intConstants[3]], fileNameParts[intConstants[4]], -498981090449266768L);
        encryptedStrings[intConstants[3]] = StringDecryptor4.decryptWithLengthOffset(fileNameParts[intConstants[5]], fileNameParts[intConstants[2]], 4416331838322710553L);
        encryptedStrings[intConstants[4]] = StringDecryptor4.decryptWithCallerClass(fileNameParts[intConstants[6]], fileNameParts[intConstants[7]], 6780975297146539819L);
        encryptedStrings[intConstants[5]] = StringDecryptor4.decryptWithLengthOffset(fileNameParts[intConstants[8]], fileNameParts[intConstants[9]], -8213185641646665784L);
        encryptedStrings[intConstants[2]] = StringDecryptor4.decryptWithLengthOffset(StringDecoderB.decodeLowAlt("", (byte)71, 69), ByteArrayDecoder.decodeOffsetSmallAlt("", (byte)71, 67), -6432487856479707265L);
        encryptedStrings[intConstants[6]] = StringDecryptor4.decryptWithCallerClass(StringDecryptorAlt.decryptShift949("", (byte)71, 68), StringUnshifter.unshiftOffset127Alt("", (byte)71, 65), 2518865734385576029L);
        fileNameParts = null;
    }
    private static void initIntConstants() {
        intConstants = new int[29];
        StringDecryptor4.intConstants[0] = (3 ^ 0x53) & ~(0xFC ^ 0xAC);
        StringDecryptor4.intConstants[1] = StringDecoder19.shiftBack127("", (byte)106, 67).length();
        StringDecryptor4.intConstants[2] = 0x2A ^ 0x2F;
        StringDecryptor4.intConstants[3] = StringDecoder6.unshiftBy949("", (byte)106, 69).length();
        StringDecryptor4.intConstants[4] = StringDecryptorAlt.decryptShift127("", (byte)106, 65).length();
        StringDecryptor4.intConstants[5] = 0x91 ^ 0x95;
        StringDecryptor4.intConstants[6] = 0xC3 ^ 0x85 ^ (0x86 ^ 0xC6);
        StringDecryptor4.intConstants[7] = 0x8E ^ 0xC4 ^ (0xEE ^ 0xA3);
        StringDecryptor4.intConstants[8] = 0xC8 ^ 0x81 ^ (0x47 ^ 6);
        StringDecryptor4.intConstants[9] = 0x7C ^ 0x75;
        StringDecryptor4.intConstants[10] = 0x56 ^ 0x3F;
        StringDecryptor4.intConstants[11] = 0x11 ^ 0x18 ^ (0xE0 ^ 0x9E);
        StringDecryptor4.intConstants[12] = 0xA4 ^ 0xC2;
        StringDecryptor4.intConstants[13] = 0xEB ^ 0xAF;
        StringDecryptor4.intConstants[14] = 0x42 ^ 0x77;
        StringDecryptor4.intConstants[15] = 0x7C ^ 0xF;
        StringDecryptor4.intConstants[16] = 0xD2 ^ 0xBA;
        StringDecryptor4.intConstants[17] = 0x5C ^ 0x11;
        StringDecryptor4.intConstants[18] = 0xCC ^ 0x99 ^ (0x87 ^ 0xBE);
        StringDecryptor4.intConstants[19] = 0x14 ^ 0x56;
        StringDecryptor4.intConstants[20] = 181 + 104 - 244 + 175 ^ 104 + 75 - 154 + 158;
        StringDecryptor4.intConstants[21] = 8 ^ 0x3A;
        StringDecryptor4.intConstants[22] = 0xB5 ^ 0x8C;
        StringDecryptor4.intConstants[23] = 0x1A ^ 0x2D;
        StringDecryptor4.intConstants[24] = -StringDecoder7.decodeShift127Alt("", (byte)106, 65).length();
        StringDecryptor4.intConstants[25] = 0x9B ^ 0xA7;
        StringDecryptor4.intConstants[26] = 0xA9 ^ 0xA3;
        StringDecryptor4.intConstants[27] = 0xCE ^ 0x9D;
        StringDecryptor4.intConstants[28] = 0xD7 ^ 0x87 ^ (0x78 ^ 0x6D);
    }
    // The XOR mask depends on the calling class name.
    public static String decryptWithCallerClass(String input, String salt, long seed) {
        try {
            String name;
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[3]];
            stackTraceElement.getLineNumber();
            String string = stackTraceElement.getClassName();
            long l = seed;
            long l2 = seed;
            int n = input.length() % intConstants[2];
            if (string != null) {
                name = string;
                "".length();
                if (CharShiftCipher.unshiftTokens1212("", (byte)12, 71).length() <= 0) {
                    return null;
                }
            } else {
                name = "";
            }
            seed = l2 ^ (long)(n + name.hashCode());
            char[] cArray = new char[input.length()];
            int n2 = intConstants[24];
            char[] cArray2 = input.toCharArray();
            int n3 = cArray2.length;
            int n4 = intConstants[0];
            while (n4 < n3) {
                char c = cArray2[n4];
                ++n2;
                cArray[n2] = (char)(c ^ n2 ^ seed);
                ++n4;
                "".length();
                if (StringDecoder12.decodeShift949Alt("", (byte)12, 69).length() <= -StringDecoder11.decodeOffset1212Alt("", (byte)12, 71).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] byArray = new byte[intConstants[4]];
            byArray[intConstants[1]] = (byte)intConstants[13];
            byArray[intConstants[3]] = (byte)intConstants[14];
            new String(byArray, charset);
            String string2 = new String(cArray);
            byArray[intConstants[0]] = (byte)intConstants[17];
            String string3 = new String(byArray, charset);
            byte[] byArray2 = new byte[intConstants[4]];
            byArray2[intConstants[3]] = (byte)intConstants[27];
            byArray2[intConstants[0]] = (byte)intConstants[13];
            byArray2[intConstants[1]] = (byte)intConstants[28];
            String string4 = new String(byArray2, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(string3).digest(String.valueOf(l + salt).getBytes(charset)), intConstants[8]), string4);
            Cipher cipher = Cipher.getInstance(string4);
            cipher.init(intConstants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string2.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    // The trailing digits of the input give the start offset of the Base64 payload.
    public static String decryptWithLengthOffset(String input, String additionalData, long seed) {
        try {
            byte[] byArray = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            byArray[intConstants[2]] = (byte)intConstants[10];
            byArray[intConstants[4]] = (byte)intConstants[11];
            byte[] byArray2 = new byte[intConstants[4]];
            byArray[intConstants[5]] = (byte)intConstants[12];
            byArray2[intConstants[1]] = (byte)intConstants[13];
            byArray2[intConstants[3]] = (byte)intConstants[14];
            byArray[intConstants[6]] = (byte)intConstants[15];
            byArray[intConstants[7]] = (byte)intConstants[16];
            new String(byArray2, charset);
            byArray2[intConstants[0]] = (byte)intConstants[17];
            String string = new String(byArray2, charset);
            byArray[intConstants[1]] = (byte)intConstants[18];
            byArray[intConstants[0]] = (byte)intConstants[19];
            byArray[intConstants[3]] = (byte)intConstants[20];
            String string2 = new String(byArray, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(string).digest(String.valueOf(seed + additionalData).getBytes(charset)), string2);
            Cipher cipher = Cipher.getInstance(string2);
            cipher.init(intConstants[3], secretKeySpec);
            String string3 = input;
            int n = input.length();
            char[] cArray = new char[intConstants[3]];
            cArray[intConstants[0]] = (char)intConstants[21];
            cArray[intConstants[1]] = (char)intConstants[22];
            String string4 = new String(cArray);
            int n2 = intConstants[23];
            int n3;
            if (string3.charAt(n + n * intConstants[24]) == (char)(intConstants[25] / (Integer.parseInt(string4) + intConstants[1]) * intConstants[26] + intConstants[9]) + n2) {
                n3 = intConstants[1];
                "".length();
                if (StringShiftDecoder.decodeShift127("", (byte)89, 65).length() != StringDecoder12.decodeShift1212("", (byte)89, 70).length()) {
                    return null;
                }
            } else {
                n3 = intConstants[0];
            }
            int n4 = n3;
            int n5 = intConstants[3];
            int n6 = n5 - intConstants[1];
            String string5 = string3;
            int n7 = string3.length();
            int n8;
            if (n4 != 0) {
                n8 = n5;
                "".length();
                if (StringDecoder11.decodeShift949("", (byte)89, 68).length() < 0) {
                    return null;
                }
            } else {
                n8 = n6;
            }
            String string6 = string5.substring(n7 - n8);
            int n9 = Integer.parseInt(string6);
            double d2 = 25.6737373474;
            string3 = string3.substring(n9);
            input.length();
            String string7 = string3;
            int n10 = intConstants[1];
            int n11 = string3.length();
            int n12;
            if (n4 != 0) {
                n12 = n5;
                "".length();
                if (-StringDecoder12.decodeShift1212("", (byte)89, 70).length() > 0) {
                    return null;
                }
            } else {
                n12 = n6;
            }
            byte[] byArray3 = string7.substring(n10, n11 - n12).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(byArray3)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    private static void initFileNameParts() {
        String string = new Exception().getStackTrace()[intConstants[0]].getFileName();
        fileNameParts = string.substring(string.indexOf(StringDecoder14.decodeOffset1212Alt("", (byte)84, 70)) + intConstants[1], string.lastIndexOf(StringDecrypter2.decodeShift1212B("", (byte)84, 70))).split(StringDecoder7.decodeShift1212("", (byte)84, 71));
    }
}
