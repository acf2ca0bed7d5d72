package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor2 extends StringCipher {
    private static String[] decodedStrings;
    private static int[] constants;
    private static final String label;

    private static void initStrings() {
        decodedStrings = new String[constants[6]];
        decodedStrings[constants[0]] = decryptString(encodedStrings[constants[0]], encodedStrings[constants[1]], 2310264475917305845L);
        decodedStrings[constants[1]] = decryptString(encodedStrings[constants[2]], encodedStrings[constants[3]], -5215729688837613548L);
        decodedStrings[constants[2]] = decryptWithClassName(encodedStrings[constants[4]], encodedStrings[constants[5]], -5282895249122337573L);
        decodedStrings[constants[3]] = decryptWithClassName(encodedStrings[constants[6]], encodedStrings[constants[7]], 6936805716005864670L);
        decodedStrings[constants[4]] = decryptString(encodedStrings[constants[8]], encodedStrings[constants[9]], 8578806903337266336L);
        decodedStrings[constants[5]] = decryptWithClassName(encodedStrings[constants[10]], encodedStrings[constants[11]], 2154542774648306313L);
        encodedStrings = null;
    }

    private static void initInts() {
        constants = new int[30];
        constants[0] = (47 ^ 119) & ~(217 ^ 129);
        constants[1] = StringDecoder11.decodeOffset1212("", (byte) 6, 67).length();
        constants[2] = StringMasker.mask("", (byte) 6, 70).length();
        constants[3] = StringScrambler.scramble("", (byte) 6, 68).length();
        constants[4] = 104 ^ 88 ^ 2 ^ 54;
        constants[5] = 8 ^ 86 ^ 122 ^ 33;
        constants[6] = 72 ^ 7 ^ 117 ^ 60;
        constants[7] = 176 ^ 183;
        constants[8] = 40 ^ 32;
        constants[9] = 57 ^ 76 ^ 1 ^ 125;
        constants[10] = 18 + 66 - 72 + 160 ^ 99 + 150 - 215 + 132;
        constants[11] = 168 ^ 163;
        constants[12] = -StringShifter.shift("", (byte) 6, 65).length();
        constants[13] = 128 ^ 196;
        constants[14] = StringRotator.rotate("", (byte) 6, 67).length() ^ (138 ^ 188);
        constants[15] = 209 ^ 156;
        constants[16] = 237 ^ 190;
        constants[17] = 9 ^ 78 ^ StringPadder.pad("", (byte) 6, 70).length();
        constants[18] = 89 + 154 - 162 + 139 ^ 54 + 157 - 135 + 105;
        constants[19] = 245 ^ 130;
        constants[20] = 114 ^ 20;
        constants[21] = 29 ^ 110;
        constants[22] = 135 + 148 - 170 + 115 ^ 89 + 27 - 83 + 107;
        constants[23] = 237 ^ 129;
        constants[24] = 209 ^ 147 ^ (126 ^ 65) & ~(128 ^ 191);
        constants[25] = 92 ^ 71 ^ 117 ^ 1;
        constants[26] = 108 ^ 94;
        constants[27] = 196 ^ 148 ^ 242 ^ 155;
        constants[28] = 96 + 29 - 97 + 155 ^ 51 + 9 - 27 + 95;
        constants[29] = 253 ^ 177 ^ 30 ^ 110;
    }

    public static boolean matchesPassword(String enteredPassword, String salt, String json) {
        String prefixedSalt = prefixed(salt);
        int result;
        if (!enteredPassword.equals(prefixedSalt + decodedStrings[constants[0]] + json) && !enteredPassword.equals(prefixedSalt)
                && (!enteredPassword.contains(decodedStrings[constants[1]]) || !enteredPassword.split(decodedStrings[constants[2]])[constants[0]]
                .equals(prefixedSalt))) {
            result = constants[0];
        } else {
            result = constants[1];
            // Decoy check: the returned expression is always false
            if (StringMixer.mix("", (byte) 120, 70).length() == 0) {
                return ((116 ^ 70) & ~(156 ^ 174) & 1) != 0;
            }
        }
        return (result & 1) != 0;
    }

    public static String decryptString(String encryptedString, String accountId, long packedValue) {
        try {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long key = packedValue;
            long xorKey = packedValue;
            int lengthMod = encryptedString.length() % constants[5];
            if (className != null) {
                // Decoy check: both sides are always zero
                if (((123 ^ 56) & ~(45 ^ 110)) != ((200 ^ 138) & ~(91 ^ 25))) {
                    return null;
                }
            } else {
                className = "";
            }

            xorKey ^= (long) (lengthMod + className.hashCode());
            char[] decryptedChars = new char[encryptedString.length()];
            int index = constants[12];
            char[] encryptedChars = encryptedString.toCharArray();

            for (int i = 0; i < encryptedString.length(); ++i) {
                decryptedChars[++index] = (char) (encryptedChars[i] ^ index ^ (int) xorKey);
                if ((28 ^ 24) < StringShifter.shiftBack("", (byte) 98, 68).length()) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] placeholderArray = new byte[constants[3]];
            placeholderArray[constants[1]] = (byte) constants[13];
            placeholderArray[constants[2]] = (byte) constants[14];
            new String(placeholderArray, charset);
            String encodedString = new String(decryptedChars);
            placeholderArray[constants[0]] = (byte) constants[15];
            String algorithm = new String(placeholderArray, charset);
            byte[] reusedArray = new byte[constants[3]];
            reusedArray[constants[2]] = (byte) constants[16];
            reusedArray[constants[0]] = (byte) constants[13];
            reusedArray[constants[1]] = (byte) constants[17];
            String cipherTransformation = new String(reusedArray, charset);
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            String saltedString = String.valueOf(key + accountId);
            byte[] digest = messageDigest.digest(saltedString.getBytes(charset));
            byte[] keyBytes = Arrays.copyOf(digest, constants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherTransformation);
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(constants[2], secretKeySpec);
            byte[] encodedBytes = encodedString.getBytes(charset);
            byte[] decodedBytes = Base64.getDecoder().decode(encodedBytes);
            byte[] finalDecryptedBytes = cipher.doFinal(decodedBytes);
            return new String(finalDecryptedBytes, charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initInts();
        StringCipher.initFileSegments();
        initStrings();
        label = decodedStrings[constants[5]];
    }
}
