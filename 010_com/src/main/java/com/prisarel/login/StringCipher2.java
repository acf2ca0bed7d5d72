/*
 * Encrypts and decrypts strings with a key derived from a secret, taking algorithm names from the
 * dS table. The static block fills c with integer indexes and splits s out of a stack-trace file
 * name. It then turns s into dS through decodeSegment and decodeSegmentFile and drops s. encrypt
 * and decrypt hash the secret through deriveKey, run the cipher and convert through Base64, so
 * each dS entry they index must be non-null.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher2 {

    /**
     * Every array index and cipher mode in the class is read from this table, so it must be filled
     * before anything else.
     */
    private static int[] c;

    /**
     * Holds valid data only during static setup and is set to null once dS is built.
     */
    private static String[] s;

    private static String[] dS;

    //----------------------------------------------------------------------
    // Initialize encoded strings
    //----------------------------------------------------------------------

    static {
        // Order matters because both later steps index through c, and initDecodedStrings reads s.
        initConstants();
        initStringSegments();
        initDecodedStrings();
    }

    /**
     * Hashes the UTF-8 secret with the digest named by dS[c[1]] and wraps the hash for the
     * algorithm named by dS[c[3]].
     */
    private static Key deriveKey(String secret) throws NoSuchAlgorithmException {
        DebugLog.checkNotNull(dS[c[0]], secret);
        byte[] keyBytes = secret.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance(dS[c[1]]);
        // Arrays.copyOf truncates or zero-pads the digest so the key has exactly c[2] bytes.
        keyBytes = Arrays.copyOf(digest.digest(keyBytes), c[2]);
        return new SecretKeySpec(keyBytes, dS[c[3]]);
    }

    private static void initDecodedStrings() {
        dS = new String[c[10]];

        // Each entry is built from three values passed in order as payload, key suffix and key
        // prefix, matching the decode methods' parameters.
        dS[c[0]] = decodeSegmentFile(s[c[0]], s[c[1]], s[c[3]]);
        dS[c[1]] = decodeSegmentFile(s[c[4]], s[c[5]], s[c[6]]);
        dS[c[3]] = decodeSegment(s[c[7]], s[c[8]], s[c[9]]);

        dS[c[4]] = decodeSegment(s[c[10]], s[c[11]], s[c[12]]);
        dS[c[5]] = decodeSegment(s[c[13]], s[c[14]], s[c[15]]);
        dS[c[6]] = decodeSegmentFile(s[c[16]], s[c[2]], s[c[17]]);

        dS[c[7]] = decodeSegment(s[c[18]], s[c[19]], s[c[20]]);
        dS[c[8]] = decodeSegmentFile("PRISAREL_OBF:EkICN78P3qnnnPZsN0mYdNSz31C6SpUM", "RdRXD", "MjAxZWJudWxsMjAxZWI=");
        dS[c[9]] = decodeSegment("PRISAREL_OBF:FRuZTCqHktbyOaOpUA=6", "UIyMY", "MDk2NzludWxsMDk2Nzk=");

        // s is used only here, so it is released once dS is filled.
        s = null;
    }

    private static void initConstants() {
        // Some entries are lengths of space strings, such as c[1] = 1, c[3] = 2 and c[4] = 3. The
        // rest are XOR expressions.
        c = new int[21];
        c[0] = (0x80 ^ 0xad ^ (0xc6 ^ 0xbd)) & (0x99 ^ 0xc3 ^ (0x10 ^ 0x1c) ^ -" ".length());
        c[1] = " ".length();
        c[2] = 0xf3 ^ 0x98 ^ (0x40 ^ 0x3b);
        c[3] = "  ".length();
        c[4] = "   ".length();
        c[5] = 0x71 ^ 0x75;
        c[6] = 0x61 ^ 0x64;
        c[7] = 0x7b ^ 0x7d;
        c[8] = 0x92 ^ 0xc7 ^ (0xd2 ^ 0x80);
        c[9] = 0x7c ^ 0x74;
        c[10] = 0x95 ^ 0x9c;
        c[11] = 0x6a ^ 0x45 ^ (0 ^ 0x25);
        c[12] = 0x1c ^ 0x21 ^ (0x51 ^ 0x67);
        c[13] = 0x78 ^ 0x30 ^ (0x66 ^ 0x22);
        c[14] = 0xab ^ 0xa6;
        c[15] = 0x4d ^ 0x1f ^ (0xf0 ^ 0xac);
        c[16] = 0xb7 ^ 0xb8;
        c[17] = "  ".length() ^ (0x50 ^ 0x43);
        c[18] = 0x10 ^ 2;
        c[19] = 0x12 ^ 1;
        c[20] = 0xf ^ 0x1b;
    }

    // Decodes an encoded segment; the key is the digest of keyPrefix followed by keySuffix
    public static String decodeSegment(String encoded, String keySuffix, Object keyPrefix) {
        try {
            // new File("") has no parent, so this is null, and checkFile then resolves relative to
            // the working directory.
            File baseDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of keyPrefix followed by keySuffix as UTF-8 text.
            // StringBuilder appends a null keyPrefix as the text null.
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance(digestName)
                            .digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)),
                    cipherName
            );
            Cipher cipher = Cipher.getInstance(cipherName);
            // c[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(c[3], secretKey);
            // n is read from the trailing digits of the text after the first colon, two digits if
            // that text starts with T and one otherwise. For example, text ending in 6 with no
            // leading T gives n = 6, so the body starts at index 6.
            int n = Integer
                    .parseInt(encoded.split("\\:")[c[1]].substring(encoded.split("\\:")[c[1]].length() - ((encoded.split("\\:")[c[1]].startsWith("T")) ? c[3] : c[1])));
            File checkFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // If the path exists, the body also loses one leading character and the same trailing
            // digits before Base64 decoding.
            if (checkFile.exists()) {
                String base64 = encoded.split("\\:")[c[1]].substring(n);
                base64 = base64.substring(c[1], base64.length() - ((encoded.split("\\:")[c[1]].startsWith("T")) ? c[3] : c[1]));
                byte[] array = base64.getBytes(StandardCharsets.UTF_8);
                array = Base64.getDecoder().decode(array);
                byte[] decryptedBytes = cipher.doFinal(array);
                return new String(decryptedBytes, StandardCharsets.UTF_8);
            }
            // Otherwise a number is appended and other offsets from c are cut, so different bytes
            // reach the cipher.
            String base64 = encoded.split("\\:")[c[1]].substring(n) + (c[5] ^ 0x3);
            base64 = base64.substring(c[0], base64.length() - ((encoded.split("\\:")[c[1]].startsWith("T")) ? c[9] : c[5]));
            byte[] array = base64.getBytes(StandardCharsets.UTF_8);
            array = Base64.getDecoder().decode(array);
            byte[] decryptedBytes = cipher.doFinal(array);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same key scheme as decodeSegment, but with another cipher name, a key truncated to
     * c[9] bytes and no offset parsing.
     */
    public static String decodeSegmentFile(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File baseDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestName)
                                    .digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)),
                            c[9]
                    ),
                    cipherName
            );
            File checkFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(c[3], secretKey);
            // Only the text after the first colon is decoded. If the path is absent, the method
            // returns null.
            if (checkFile.exists()) {
                byte[] encodedBytes = encoded.split("\\:")[c[1]].getBytes(StandardCharsets.UTF_8);
                byte[] encryptedBytes = Base64.getDecoder().decode(encodedBytes);
                byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
                return new String(decryptedBytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //----------------------------------------------------------------------
    // String Encryption
    //----------------------------------------------------------------------

    public static String encrypt(String token, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DebugLog.checkNotNull(dS[c[7]], token);
        DebugLog.checkNotNull(dS[c[8]], key);

        Key finalKey = deriveKey(key);

        Cipher cipher = Cipher.getInstance(dS[c[9]]);
        // c[1] is 1, the value of Cipher.ENCRYPT_MODE.
        cipher.init(c[1], finalKey);
        byte[] encrypted = cipher.doFinal(token.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    //----------------------------------------------------------------------
    // String Decryption
    //----------------------------------------------------------------------

    public static String decrypt(String encrypted, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DebugLog.checkNotNull(dS[c[4]], encrypted);
        DebugLog.checkNotNull(dS[c[5]], key);

        Key finalKey = deriveKey(key);

        Cipher cipher = Cipher.getInstance(dS[c[6]]);
        cipher.init(c[3], finalKey);
        // Malformed Base64 throws before decryption. The String constructor without a charset uses
        // the platform default charset.
        encrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)));

        return encrypted;
    }

    // Reads the encoded segments from the source file name of this class
    private static void initStringSegments() {
        // Takes the file name of stack frame c[0] and keeps the text between the first ä and the
        // last ü, then splits it on ö. If either mark is missing, substring throws during class
        // initialisation.
        s = new Exception().getStackTrace()[c[0]].getFileName().substring(new Exception().getStackTrace()[c[0]].getFileName().indexOf("\u00e4")
                + c[1], new Exception().getStackTrace()[c[0]].getFileName().lastIndexOf("\u00fc")).split("\u00f6");
    }
}
