/*
 * Provides symmetric string encryption. deriveKey hashes the secret and keeps the first 16 bytes
 * as the key, then encrypt and decrypt run a cipher over it, using Base64 as the text form of the
 * ciphertext. The digest, key and cipher algorithm names are filled once at class load:
 * readSecretFile decrypts them from triples cut out of the class's recorded source file name. Both
 * public methods return null for null input, and also on any failure after printing the stack
 * trace.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Encrypts and decrypts text with a key derived from a secret.
 */
public final class StringCrypto {

    /**
     * intConstants[2] is 1, the value of Cipher.ENCRYPT_MODE. The plain text becomes bytes in the
     * platform default charset, so decrypt gives back the same text only when that charset
     * matches.
     */
    public static String encrypt(String plain, String secret) {
        if (isNotNull(plain) && isNotNull(secret)) {
            try {
                Key key = deriveKey(secret);
                Cipher encryptCipher = Cipher.getInstance(algorithms[intConstants[4]]);
                encryptCipher.init(intConstants[2], key);
                byte[] crypted = encryptCipher.doFinal(plain.getBytes());
                return DatatypeConverter.printBase64Binary(crypted);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Hashes the secret with algorithms[0], and Arrays.copyOf cuts or zero-pads the digest to 16
     * bytes before it is wrapped for algorithms[1]. A null secret or an unknown digest name yields
     * null, which makes the caller's Cipher.init throw inside its try block.
     */
    private static Key deriveKey(String secret) {
        if (isNotNull(secret)) {
            try {
                byte[] key = secret.getBytes(StandardCharsets.UTF_8);
                MessageDigest md = MessageDigest.getInstance(algorithms[intConstants[0]]);
                key = md.digest(key);
                key = Arrays.copyOf(key, intConstants[1]);
                return new SecretKeySpec(key, algorithms[intConstants[2]]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private static boolean toBoolean(int a) {
        return a != 0;
    }

    /**
     * Reads stringParts triples 0–2, 3–5, 6–8 and 9–11, in that order. Slot 0 gets the digest,
     * slot 1 the key algorithm, slot 2 the cipher that decrypt uses and slot 3 the cipher that
     * encrypt uses.
     */
    private static void initAlgorithms() {
        StringCrypto.algorithms = new String[intConstants[5]];
        algorithms[intConstants[0]] = readSecretFile(stringParts[intConstants[0]], stringParts[intConstants[2]], stringParts[intConstants[3]]);
        algorithms[intConstants[2]] = readSecretFile(stringParts[intConstants[4]], stringParts[intConstants[5]], stringParts[intConstants[6]]);
        algorithms[intConstants[3]] = readSecretFile(stringParts[intConstants[7]], stringParts[intConstants[8]], stringParts[intConstants[9]]);
        algorithms[intConstants[4]] = readSecretFile(stringParts[intConstants[10]], stringParts[intConstants[11]], stringParts[intConstants[12]]);
        StringCrypto.stringParts = null;
    }

    /**
     * Decrypts segment 1 of a colon-separated value, using a key made of the first 8 bytes of the
     * digest of keyPrefix + keySuffix. intConstants[3] is 2, the value of Cipher.DECRYPT_MODE, and
     * any exception prints its trace and gives null.
     */
    public static String readSecretFile(String encrypted, String keySuffix, Object keyPrefix) {

        try {
            File dir = new File("");
            File parent = dir.getParentFile();

            String mdName = new String(Base64.getDecoder().decode(
                    "TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            String algoName = new String(Base64.getDecoder().decode(
                    "REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest md = MessageDigest.getInstance(mdName);
            byte[] digest = md.digest(String.valueOf(keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            byte[] key = Arrays.copyOf(digest, intConstants[9]);
            Key secret = new SecretKeySpec(key, algoName);

            dir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            Cipher cipher = Cipher.getInstance(algoName);
            cipher.init(intConstants[3], secret);

            // Only decrypts when the expected directory exists in the working directory
            if (toBoolean(dir.exists() ? 1 : 0)) {
                String[] split = encrypted.split("\\:");
                String text = split[intConstants[2]];
                byte[] enc = text.getBytes(StandardCharsets.UTF_8);
                byte[] decoded = Base64.getDecoder().decode(enc);
                byte[] dec = cipher.doFinal(decoded);
                return new String(dec, StandardCharsets.UTF_8);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * @param encrypted Base64-encoded encrypted text
     * @return Decrypted text
     */
    public static String decrypt(String encrypted, String secret) {
        // A null key from deriveKey or malformed Base64 lands in the catch block and returns null;
        // the result is built with the default charset, as in encrypt.
        if (isNotNull(encrypted) && isNotNull(secret)) {
            try {
                Key key = deriveKey(secret);
                Cipher encryptCipher = Cipher.getInstance(algorithms[intConstants[3]]);
                encryptCipher.init(intConstants[3], key);
                byte[] binary = DatatypeConverter.parseBase64Binary(encrypted);
                byte[] array = encryptCipher.doFinal(binary);
                return new String(array);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the importer's table, slot 1 holds the 16-byte key length, and slots 2 and up hold
     * their index minus one; so slot 9, computed as 143 ^ 135, is 8.
     */
    private static void initIntConstants() {
        StringCrypto.intConstants = new int[13];
        intConstants[0] = 0;
        intConstants[1] = 16;
        intConstants[2] = " ".length();
        intConstants[3] = "  ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = 4;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 143 ^ 135;
        intConstants[10] = 9;
        intConstants[11] = 10;
        intConstants[12] = 11;
    }

    static {
        // This order is required because initStringParts and initAlgorithms both index through
        // intConstants, and initAlgorithms reads stringParts.
        StringCrypto.initIntConstants();
        StringCrypto.initStringParts();
        StringCrypto.initAlgorithms();
    }

    /**
     * stackTrace[0] is this method's frame, so its file name is this class's recorded source file
     * name. The parts start one character after the first ä, end before the last ü and are split
     * on ö.
     */
    private static void initStringParts() {
        // The encoded strings are kept in the source file name of this class
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        String fileName = stackTrace[intConstants[0]].getFileName();
        String fix = fileName.substring(fileName.indexOf("ä") + intConstants[2],
                fileName.lastIndexOf("ü"));
        StringCrypto.stringParts = fix.split("ö");
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * These fields are declared without initializers, so they keep what the earlier static block
     * stored.
     */
    private static int[] intConstants;
    private static String[] stringParts;
    private static String[] algorithms;

}
