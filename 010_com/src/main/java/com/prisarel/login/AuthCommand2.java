/*
 * Registers a Bukkit module for AuthAction.DEFAULT whose name is an encrypted string, decrypted
 * once while the class loads. The static initializer runs in a fixed order. It fills intConstants,
 * then cuts the encrypted pieces out of the class's source file name into stringParts, then hands
 * three of those pieces to decryptString and stores the result in decodedStrings. Finally it drops
 * stringParts. The constructor only reads decodedStrings, so it relies on that initialization
 * having already produced the name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuthCommand2 extends AbstractBukkitModule {

    private static String[] stringParts;
    private static int[] intConstants;
    private static String[] decodedStrings;

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public AuthCommand2(nLoginBukkit bukkit) {
        // The name passed up is whatever decryptString returned, which is null when decryption
        // threw or the looked-up directory did not exist.
        super(bukkit, AuthAction.DEFAULT, decodedStrings[intConstants[0]]);
    }

    static {
        // These values must be set before the two init calls, because both use them as indexes;
        // intConstants[1] is 1 and intConstants[2] is 2.
        intConstants = new int[4];
        intConstants[0] = 0xdb ^ 0x9d ^ (0xf8 ^ 0xae) & (11 + 91 - 22 + 51 ^ 40 + 85 - 124 + 146 ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = 0xff ^ 0xa4 ^ (0x23 ^ 0x70);
        initStringParts();
        initDecodedStrings();
    }

    // The encrypted string parts are carried in the class's source file name, between marker characters.
    private static void initStringParts() {
        String className = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Adding intConstants[1] (1) to the position of the first "ä" skips the marker itself, so
        // the slice runs from just after it up to the last "ü" and is split on each "ö".
        stringParts = className.substring(className.indexOf("ä") + intConstants[1], className.lastIndexOf("ü")).split("ö");
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[1]];
        // Three consecutive parts make one entry: the payload, then the extension, then the
        // version, which are combined into the key inside decryptString.
        decodedStrings[intConstants[0]] = AuthCommand2.decryptString(AuthCommand2.stringParts[intConstants[0]], AuthCommand2.stringParts[intConstants[1]], (Object)AuthCommand2.stringParts[intConstants[2]]);
        // Clearing stringParts once its pieces are consumed means decryptString is not fed from it
        // again after class setup.
        stringParts = null;
    }

    public static String decryptString(String secret, String extension, Object version) {
        try {
            String[] payloadParts = secret.split("\\:");
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            File parentDir = new File("").getParentFile();
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // The key source is the digest of version followed by extension, so a version "ab" and
            // extension "cd" hash the text "abcd".
            byte[] keySource = digest.digest(String.valueOf(version + extension).getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf cuts the digest to intConstants[3] bytes, or pads it with zero bytes
            // if that length is larger.
            byte[] keyBytes = Arrays.copyOf(keySource, AuthCommand2.intConstants[3]);
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherAlgorithm);
            File requiredDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE, so the cipher only turns Base64-decoded ciphertext
            // back into text.
            cipher.init(AuthCommand2.intConstants[2], secretKey);

            if (isNonZero(requiredDir.exists() ? 1 : 0)) {
                // The ciphertext is the text after the first colon in secret; everything before it
                // is ignored.
                String encryptedData = payloadParts[AuthCommand2.intConstants[1]];
                byte[] encryptedBytes = encryptedData.getBytes(StandardCharsets.UTF_8);
                byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
                return new String(decryptedBytes, StandardCharsets.UTF_8);
            }
        }
        catch (Exception e) {
            // Any failure is printed and the method falls through to return null rather than
            // throwing into the static initializer.
            e.printStackTrace();
        }
        return null;
    }
}
