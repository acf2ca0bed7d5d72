/*
 * Decodes message strings that are stored in the AuthStatus class. Its static methods read and
 * write AuthStatus's static fields, mainly indexes, encryptedStrings and decryptedStrings.
 * initEncryptedStrings cuts encrypted pieces out of a stack frame's file name into
 * AuthStatus.encryptedStrings. initStrings then decrypts four pairs of those pieces into
 * AuthStatus.decryptedStrings and clears the pieces. For that to work, AuthStatus.indexes must
 * already be filled and initEncryptedStrings must have run first.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The empty constant list means the enum has no instances and serves only as a holder of static
 * methods.
 */
public enum ObfuscatedStrings {
    ;

    private static AuthStatus[] constants;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int[] indexes;

    private static void initStrings() {
        // The array size and every slot index come from AuthStatus.indexes. The decryption calls
        // are AuthStatus's own methods.
        AuthStatus.decryptedStrings = new String[AuthStatus.indexes[4]];
        AuthStatus.decryptedStrings[AuthStatus.indexes[0]] = AuthStatus.decrypt(AuthStatus.encryptedStrings[AuthStatus.indexes[0]], AuthStatus.encryptedStrings[AuthStatus.indexes[1]], 7912192894349535088L);
        AuthStatus.decryptedStrings[AuthStatus.indexes[1]] = AuthStatus.decrypt(AuthStatus.encryptedStrings[AuthStatus.indexes[2]], AuthStatus.encryptedStrings[AuthStatus.indexes[3]], -6363496232469143011L);
        AuthStatus.decryptedStrings[AuthStatus.indexes[2]] = AuthStatus.decrypt(AuthStatus.encryptedStrings[AuthStatus.indexes[4]], AuthStatus.encryptedStrings[AuthStatus.indexes[5]], 1634178606921422079L);
        // This slot goes through AuthStatus.decryptWithStack, so its XOR key depends on the stack
        // frame seen inside that method.
        AuthStatus.decryptedStrings[AuthStatus.indexes[3]] = AuthStatus.decryptWithStack(AuthStatus.encryptedStrings[AuthStatus.indexes[6]], AuthStatus.encryptedStrings[AuthStatus.indexes[7]], -4035152200950890496L);
        AuthStatus.encryptedStrings = null;
    }

    /**
     * Mirrors LoginCommand16.decryptWithStack but indexes AuthStatus.indexes. The unmask key mixes
     * seed with the class name of the frame at indexes[2], and the cipher key is a digest of seed
     * plus metaData, cut to indexes[8] bytes.
     */
    public static String decryptWithStack(String hash, String metaData, long seed) {
        try {
            StackTraceElement callerFrame = Thread.currentThread().getStackTrace()[AuthStatus.indexes[2]];
            callerFrame.getLineNumber();
            int mask = hash.length() % AuthStatus.indexes[5];
            String className = callerFrame.getClassName();
            long adjustedSeed = seed ^ (long)(mask + (className != null ? className : "").hashCode());
            char[] decoded = new char[hash.length()];
            int index = AuthStatus.indexes[23];

            for (char c : hash.toCharArray()) {
                // The char cast keeps the low 16 bits of each position-and-seed XOR.
                decoded[++index] = (char)(c ^ index ^ adjustedSeed);
            }

            Charset utf8 = StandardCharsets.UTF_8;
            byte[] keyBytes = new byte[AuthStatus.indexes[3]];
            keyBytes[AuthStatus.indexes[1]] = (byte)AuthStatus.indexes[12];
            keyBytes[AuthStatus.indexes[2]] = (byte)AuthStatus.indexes[13];
            new String(keyBytes, utf8);
            String encryptedData = new String(decoded);
            keyBytes[AuthStatus.indexes[0]] = (byte)AuthStatus.indexes[16];
            String passwordHashAlg = new String(keyBytes, utf8);
            byte[] algoBytes = new byte[AuthStatus.indexes[3]];
            algoBytes[AuthStatus.indexes[2]] = (byte)AuthStatus.indexes[27];
            algoBytes[AuthStatus.indexes[0]] = (byte)AuthStatus.indexes[12];
            algoBytes[AuthStatus.indexes[1]] = (byte)AuthStatus.indexes[28];
            String algorithm = new String(algoBytes, utf8);
            MessageDigest digest = MessageDigest.getInstance(passwordHashAlg);
            byte[] passwordHash = digest.digest(String.valueOf(seed + metaData).getBytes(utf8));
            byte[] aesKeyBytes = Arrays.copyOf(passwordHash, AuthStatus.indexes[8]);
            SecretKeySpec key = new SecretKeySpec(aesKeyBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(AuthStatus.indexes[2], key);
            byte[] finalData = Base64.getDecoder().decode(encryptedData.getBytes(utf8));
            return new String(cipher.doFinal(finalData), utf8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The frame at indexes[0] supplies the file name. Its text between the two decoded delimiters
     * is split on a third, regex-interpreted separator into AuthStatus.encryptedStrings.
     */
    private static void initEncryptedStrings() {
        StackTraceElement[] stack = new Exception().getStackTrace();
        int idx = AuthStatus.indexes[0];
        String hidden = stack[idx].getFileName();
        int start = hidden.indexOf(StringDecoder4.decodeOffset1212Block("", (byte)114, 71)) + AuthStatus.indexes[1];
        int end = hidden.lastIndexOf(StringDecoder13.decodeIndexed949("", (byte)114, 69));
        hidden = hidden.substring(start, end);
        AuthStatus.encryptedStrings = hidden.split(StringDecoder.decodeWideB("", (byte)114, 68));
    }
}
