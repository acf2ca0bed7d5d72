/*
 * Keeps per-player login state in two static collections keyed by lower-cased name, and decrypts
 * its own log messages once when the class loads. The static initializer fills the index table,
 * cuts encrypted fragments out of the class's recorded source file name, and turns pairs of those
 * fragments into readable strings through decrypt. logout and isAuthenticated log through those
 * strings, so the class is usable only after that chain succeeds.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuthSessionCache {

    private static String[] stringsA;
    private static String[] stringsB;
    private static final HashMap<String, byte[]> cache;
    private static int[] intConstants;
    private static final HashSet<String> authenticated;

    static {
        initIntConstants();
        initFileParts();
        initStrings();

        authenticated = new HashSet<>();
        cache = new HashMap<>();
    }

    public static void logout(String playerName) {
        // Debug
        DebugLog.log(stringsA[intConstants[1]], playerName);
        // Logout
        String lowerName = playerName.toLowerCase();
        // Names are lower-cased with the default locale, so "Steve" and "steve" map to the same
        // entry; removing an absent name does nothing.
        authenticated.remove(lowerName);
        cache.remove(lowerName);
    }

    public static boolean isAuthenticated(String playerName) {
        // Debug
        DebugLog.log(stringsA[intConstants[0]], playerName);
        // Authenticated
        String lowerName = playerName.toLowerCase();
        return authenticated.contains(lowerName);
    }

    public static byte[] getCachedBytes(String playerName) {
        String lowerName = playerName.toLowerCase();
        // Returns null when no bytes are stored for the name.
        return cache.get(lowerName);
    }

    private static void initFileParts() {
        // Frame 0 is this method itself, so the name is the source file recorded for this class.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // The encrypted fragments are the text from one character past the first marker up to the
        // last marker.
        String encrypted = fileName.substring(
                fileName.indexOf(StringDecoderA.decodeLowAlt("", (byte) 0x5f, 69)) + intConstants[1],
                fileName.lastIndexOf(CharShiftCipher.unshiftBytes949("", (byte) 0x5f, 69))
        );
        stringsB = encrypted.split(StringDecoder6.unshiftBy949("", (byte) 0x5f, 69));
    }

    private static void initStrings() {
        // Three messages come from six fragments, taken as payload and key pairs 0/1, 2/3 and 4/5,
        // each with its own salt; fewer than six fragments throws ArrayIndexOutOfBoundsException
        // while the class loads.
        stringsA = new String[intConstants[3]];
        stringsA[intConstants[0]] = decrypt(stringsB[intConstants[0]], stringsB[intConstants[1]], 6500902426893432148L);
        stringsA[intConstants[1]] = decrypt(stringsB[intConstants[2]], stringsB[intConstants[3]], -3353689222802364715L);
        stringsA[intConstants[2]] = decrypt(stringsB[intConstants[4]], stringsB[intConstants[5]], 2780316121739097072L);

        // The fragments are dropped once decoded; stringsA[0] feeds the isAuthenticated log line
        // and stringsA[1] the logout one.
        stringsB = null;
    }

    // Índices, tamanhos e bytes usados na decodificação das strings
    private static void initIntConstants() {
        intConstants = new int[13];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 4;
        intConstants[5] = 5;
        // Index 6 starts decrypt's pre-increment loop at -1 so the first character gets position
        // 0; index 12 is the key length in bytes.
        intConstants[6] = -1;
        intConstants[7] = 68;
        intConstants[8] = 53;
        intConstants[9] = 77;
        intConstants[10] = 83;
        intConstants[11] = 69;
        intConstants[12] = 8;
    }

    public static String decrypt(final String payload, String secretKey, long salt) {
        try {
            // Index 0 is getStackTrace and 1 is decrypt, so frame 2 is the caller, whose class
            // name becomes part of the salt; the same payload decrypted from another class yields
            // a different key.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
            stackTraceElement.getLineNumber();

            String className = stackTraceElement.getClassName();
            final long originalSalt = salt;
            // Operator precedence makes this originalSalt ^ ((length % 5) + classHash); for a
            // 12-character payload that is originalSalt ^ (2 + classHash).
            salt = (originalSalt ^ payload.length() % intConstants[5] + (className != null ? className : "").hashCode());

            // Desfaz o XOR do conteúdo criptografado
            final char[] obfuscated = new char[payload.length()];
            int j = intConstants[6];
            for (char c : payload.toCharArray()) {
                // Each character is XORed with its position and the low 16 bits of the salt,
                // producing Base64 text.
                obfuscated[++j] = (char) (c ^ j ^ salt);
            }

            // Utilizados no decode
            final Charset charset = StandardCharsets.UTF_8;
            final byte[] digestName = new byte[intConstants[3]];
            digestName[intConstants[1]] = (byte) intConstants[7];
            digestName[intConstants[2]] = (byte) intConstants[8];
            new String(digestName, charset);
            final String encryptedBase64Payload = new String(obfuscated);
            digestName[intConstants[0]] = (byte) intConstants[9];
            final String digestCodec = new String(digestName, charset);
            final byte[] cipherName = new byte[intConstants[3]];
            cipherName[intConstants[2]] = (byte) intConstants[10];
            cipherName[intConstants[0]] = (byte) intConstants[7];
            cipherName[intConstants[1]] = (byte) intConstants[11];
            final String cipherCodec = new String(cipherName, charset);

            // The key is the digest of the original salt's decimal text followed by secretKey, cut
            // to its first 8 bytes.
            final byte[] hash = MessageDigest.getInstance(digestCodec).digest((originalSalt + secretKey).getBytes(charset));
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hash, intConstants[12]), cipherCodec);
            final Cipher cipher = Cipher.getInstance(cipherCodec);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBase64Payload.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            // Any failure, such as a wrong key or bad Base64, is printed and becomes a null
            // result.
            exception.printStackTrace();
        }
        return null;
    }

}
