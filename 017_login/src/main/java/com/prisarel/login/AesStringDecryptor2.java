package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesStringDecryptor2 extends AuthHashSyncTask {


    private static String[] stringTable;
    private static int[] intConstants;

    static {
        StringTables.initConstants();
        StringTables.initFileParts();
        StringTables.initStrings();
    }

    public static String decryptByCaller(String encryptedBase64, String baseKey, long keyHashPart) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTrace[StringTables.intTable[2]];

            int lineNumber = caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long originalKeyHashPart = keyHashPart;

            // the mask depends on the input length and the calling class name
            int dynamicKeyPart = encryptedBase64.length() % StringTables.intTable[5];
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
            keyHashPart ^= className.hashCode() + dynamicKeyPart;

            char[] obfuscated = encryptedBase64.toCharArray();
            char[] deobfuscated = new char[obfuscated.length];
            int counter = StringTables.intTable[23];

            for (char ch : obfuscated) {
                counter++;
                char unmasked = (char) (ch ^ counter ^ keyHashPart);
                deobfuscated[counter] = unmasked;
                "".length();
                if (TextDecoder.decode("", (byte) 103, 70).length()
                        < -CharMaskDecoder.decode("", (byte) 103, 70).length()) {
                    return null;
                }
            }

            String data = new String(deobfuscated);

            byte[] algorithmBytes = new byte[StringTables.intTable[3]];
            algorithmBytes[StringTables.intTable[1]] = (byte) StringTables.intTable[10];
            algorithmBytes[StringTables.intTable[2]] = (byte) StringTables.intTable[11];
            String part1 = new String(algorithmBytes, StandardCharsets.UTF_8);

            algorithmBytes[StringTables.intTable[0]] = (byte) StringTables.intTable[16];
            String hashAlgo = new String(algorithmBytes, StandardCharsets.UTF_8);

            algorithmBytes = new byte[StringTables.intTable[3]];
            algorithmBytes[StringTables.intTable[2]] = (byte) StringTables.intTable[27];
            algorithmBytes[StringTables.intTable[0]] = (byte) StringTables.intTable[10];
            algorithmBytes[StringTables.intTable[1]] = (byte) StringTables.intTable[28];
            String cipherAlgo = new String(algorithmBytes, StandardCharsets.UTF_8);

            byte[] hashBytes = MessageDigest.getInstance(hashAlgo)
                    .digest((originalKeyHashPart + baseKey).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hashBytes, StringTables.intTable[6]), cipherAlgo);

            Cipher cipher = Cipher.getInstance(cipherAlgo);
            cipher.init(StringTables.intTable[2], keySpec);

            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static void initFileParts() {
        Exception ex = new Exception();
        String fileName = ex.getStackTrace()[StringTables.intTable[0]].getFileName();
        int start = fileName.indexOf(StringDecoderB.resolve("", (byte) 33, 0x47)) + StringTables.intTable[1];
        int end = fileName.lastIndexOf(StringDecoderB.unmask("", (byte) 33, 0x45));
        StringTables.stringParts = fileName.substring(start, end).split(StringDecoder6.decrypt("", (byte) 33, 0x44));
    }

    public static String decryptWithKey(String encryptedData, String keyStr, long fileId) {
        try {
            byte[] algoPart = new byte[StringTables.intTable[6]];
            algoPart[StringTables.intTable[5]] = (byte) StringTables.intTable[7];
            algoPart[StringTables.intTable[3]] = (byte) StringTables.intTable[8];

            byte[] tmpPartA = new byte[StringTables.intTable[3]];
            algoPart[StringTables.intTable[4]] = (byte) StringTables.intTable[9];
            tmpPartA[StringTables.intTable[1]] = (byte) StringTables.intTable[10];
            tmpPartA[StringTables.intTable[2]] = (byte) StringTables.intTable[11];
            algoPart[StringTables.intTable[12]] = (byte) StringTables.intTable[13];
            algoPart[StringTables.intTable[14]] = (byte) StringTables.intTable[15];
            String part1A = new String(tmpPartA, StandardCharsets.UTF_8);

            tmpPartA[StringTables.intTable[0]] = (byte) StringTables.intTable[16];
            String hashAlgorithm = new String(tmpPartA, StandardCharsets.UTF_8);

            algoPart[StringTables.intTable[1]] = (byte) StringTables.intTable[17];
            algoPart[StringTables.intTable[0]] = (byte) StringTables.intTable[18];
            algoPart[StringTables.intTable[2]] = (byte) StringTables.intTable[19];
            String algorithm = new String(algoPart, StandardCharsets.UTF_8);

            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance(hashAlgorithm)
                            .digest((fileId + keyStr).getBytes(StandardCharsets.UTF_8)),
                    algorithm
            );

            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(StringTables.intTable[2], keySpec);

            int len = encryptedData.length();
            char[] magicChars = new char[StringTables.intTable[2]];
            magicChars[StringTables.intTable[0]] = (char) StringTables.intTable[20];
            magicChars[StringTables.intTable[1]] = (char) StringTables.intTable[21];
            String magicStr = new String(magicChars);
            int offset = StringTables.intTable[22];

            // a marker character decides how many trailing digits hold the payload offset
            boolean valid = encryptedData.charAt((len + len * StringTables.intTable[23])) == ((offset + (char) (StringTables.intTable[24] / ((Integer.parseInt(magicStr) + StringTables.intTable[1])) * StringTables.intTable[25] + StringTables.intTable[26])));

            int padMode;
            if (valid) {
                padMode = StringTables.intTable[1];
                "".length();
                if (LookupStringDecoder.resolve("", (byte) 13, 71).length()
                        <= ByteShiftDecoder.resolve("", (byte) 13, 71).length()) {
                    return null;
                }
            } else {
                padMode = StringTables.intTable[0];
            }
            int padOffset = StringTables.intTable[2] - StringTables.intTable[1];

            int suffixLength;
            if (padMode != 0) {
                suffixLength = StringTables.intTable[2];
                "".length();
                if (-XorStringDecoder.decipher("", (byte) 13, 67).length()
                        > ((0xe6 ^ 0xad) & ~(0xe ^ 0x45))) {
                    return null;
                }
            } else {
                suffixLength = padOffset;
            }

            String substr = encryptedData.substring(encryptedData.length() - suffixLength);
            int middleStart = Integer.parseInt(substr);
            String cleaned = encryptedData.substring(middleStart);

            int endPadding;
            if (padMode != 0) {
                endPadding = StringTables.intTable[2];
                "".length();
                if (KeyedStringDecoder.decode("", (byte) 13, 70).length() == 0) {
                    return null;
                }
            } else {
                endPadding = padOffset;
            }

            String payloadPart = cleaned.substring(StringTables.intTable[1], cleaned.length() - endPadding);
            byte[] decodedBytes = Base64.getDecoder().decode(payloadPart.getBytes(StandardCharsets.UTF_8));

            return new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static void initStrings() {
        StringTables.decodedStrings = new String[StringTables.intTable[3]];
        StringTables.decodedStrings[StringTables.intTable[0]] = StringTables.decryptWithKey(StringTables.stringParts[StringTables.intTable[0]], StringTables.stringParts[StringTables.intTable[1]], -2361115841855498311L);
        StringTables.decodedStrings[StringTables.intTable[1]] = StringTables.decryptByCaller(StringTables.stringParts[StringTables.intTable[2]], StringTables.stringParts[StringTables.intTable[3]], 4706520123073696101L);
        StringTables.decodedStrings[StringTables.intTable[2]] = StringTables.decryptByCaller(StringTables.stringParts[StringTables.intTable[4]], StringTables.stringParts[StringTables.intTable[5]], -8345339752302858973L);
        StringTables.stringParts = null;
    }

    private static void initConstants() {
        StringTables.intTable = new int[29];
        StringTables.intTable[0] = (0x24 ^ 0x17 ^ (0x35 ^ 0x1b))
                & (0x3c ^ 0x14 ^ (0x98 ^ 0xad) ^ -StringDecoderA.decode("", (byte) 0x59, 0x46).length());
        StringTables.intTable[1] = StringCipherUtils.unscramble("", (byte) 0x59, 0x41).length();
        StringTables.intTable[2] = LookupStringDecoder.decode("", (byte) 0x59, 0x46).length();
        StringTables.intTable[3] = ShiftDecoder.decipher("", (byte) 0x59, 0x43).length();
        StringTables.intTable[4] = ((0b10011111 ^ 0b11000110) ^ (0b1001011 ^ 0b0010110));
        StringTables.intTable[5] = 117 + 115 - 207 + 132 ^ 114 + 36 - 126 + 128;
        StringTables.intTable[6] = 32 + 49 - 35 + 88 ^ 25 + 7 - -48 + 62;
        StringTables.intTable[7] = (0xAB ^ 0xC2);
        StringTables.intTable[8] = 56 + 108 - 89 + 104 ^ 73 + 155 - 122 + 90;
        StringTables.intTable[9] = (0xD3 ^ 0xB5);
        StringTables.intTable[10] = 0x2c ^ 0x68;
        StringTables.intTable[11] = 0x9e ^ 0x8b ^ (0x20 ^ 0);
        StringTables.intTable[12] = 0x37 ^ 0x31;
        StringTables.intTable[13] = (0xDC ^ 0xAF);
        StringTables.intTable[14] = 117 + 68 - 77 + 50 ^ 100 + 88 - 81 + 46;
        StringTables.intTable[15] = (0xF7 ^ 0x9F);
        StringTables.intTable[16] = 0x53 ^ 0x69 ^ (0x16 ^ 0x61);
        StringTables.intTable[17] = 0x84 ^ 0x90 ^ (0x1a ^ 0x62);
        StringTables.intTable[18] = (0xF5 ^ 0xB7);
        StringTables.intTable[19] = 124 + 116 - 148 + 105 ^ 82 + 18 - -36 + 34;
        StringTables.intTable[20] = 135 + 122 - 122 + 56 ^ 24 + 131 - 127 + 113;
        StringTables.intTable[21] = 0x51 ^ 0x30 ^ (5 ^ 0x5d);
        StringTables.intTable[22] = 0x2c ^ 0x1b;
        StringTables.intTable[23] = -StringDecryptor9.decipher("", (byte) 0x59, 0x43).length();
        StringTables.intTable[24] = 167 + 21 - 124 + 121 ^ 88 + 18 - 83 + 110;
        StringTables.intTable[25] = 87 + 85 - 103 + 79 ^ 93 + 152 - 156 + 69;
        StringTables.intTable[26] = 0xcc ^ 0xc5;
        StringTables.intTable[27] = 0x5a ^ 9;
        StringTables.intTable[28] = 0x4e ^ 0xb;
    }

    public AesStringDecryptor2(nLoginBukkit nLoginBukkit) {
        super(nLoginBukkit, PluginConstants.DEFAULT, StringTables.decodedStrings[StringTables.intTable[0]], StringTables.decodedStrings[StringTables.intTable[1]], StringTables.decodedStrings[StringTables.intTable[2]], null);
    }
}
