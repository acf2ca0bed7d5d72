package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ProtectedCommand extends StringDecryptor2 {

    private static String[] nameParts;
    private static int[] indices;
    private static String[] keys;

    public ProtectedCommand(nLoginBukkit plugin) {
        // keys is filled by the static initialiser, which always runs before any constructor.
        super(plugin, AuthAction.PROTECTED, keys[indices[0]]);
    }

    static {
        ProtectedCommand.initIndices();
        ProtectedCommand.initParts();
        ProtectedCommand.initKeys2();
    }

    private static void initIndices() {
        indices = new int[4];
        ProtectedCommand.indices[0] = (0x73 ^ 0x3F ^ (0xDB ^ 0xB8)) & (100 + 98 - 167 + 137 ^ 90 + 42 - 81 + 84 ^ -" ".length());
        ProtectedCommand.indices[1] = " ".length();
        ProtectedCommand.indices[2] = "  ".length();
        ProtectedCommand.indices[3] = 23 + 53 - 33 + 127 ^ 145 + 39 - 180 + 158;
    }

    private static void initParts() {
        // Reads the file name recorded in the stack trace. The text between the first "ä" and the
        // last "ü", split on "ö", must give at least three parts.
        String string = new Exception().getStackTrace()[indices[0]].getFileName();
        int character1 = string.indexOf("\u00e4");
        int character2 = string.lastIndexOf("\u00fc");
        // indices[1] is 1, so the opening marker itself is skipped.
        String selected = string.substring(character1 + indices[1], character2);
        ProtectedCommand.nameParts = selected.split("\u00f6");
    }

    private static void initKeys2() {
        keys = new String[indices[1]];
        ProtectedCommand.keys[indices[0]] = ProtectedCommand.decrypt2(ProtectedCommand.nameParts[indices[0]], ProtectedCommand.nameParts[indices[1]], ProtectedCommand.nameParts[indices[2]]);
        // The parts are dropped once the key has been derived.
        nameParts = null;
    }

    private static boolean toBoolean(int n) {
        return n != 0;
    }

    /**
     * Returns null on any exception, or when the directory check fails. The key is the digest of
     * keyPrefix followed by keySuffix, cut or zero-padded to indices[3] bytes by Arrays.copyOf.
     */
    public static String decrypt2(String encoded, String keySuffix, Object keyPrefix) {
        try {
            String decrypted;
            SecretKeySpec signingKey;
            MessageDigest sha;
            byte[] key;
            File file = new File("");
            // new File("") has no parent, so parent is null. The directory below is then resolved
            // against the working directory.
            File parent = file.getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] oGKey = new StringBuilder().append(keyPrefix).append(keySuffix).toString().getBytes(StandardCharsets.UTF_8);
            sha = MessageDigest.getInstance(digestAlgorithm);
            key = sha.digest(oGKey);
            key = Arrays.copyOf(key, indices[3]);
            signingKey = new SecretKeySpec(key, cipherAlgorithm);
            File nLoginDir = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // indices[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indices[2], signingKey);
            if (ProtectedCommand.toBoolean((nLoginDir.exists() ? 1 : 0))) {
                // Only the second ':'-separated field is decoded. Input with no ':' throws, and
                // the method returns null.
                byte[] encrypted = encoded.split("\\:")[indices[1]].getBytes(StandardCharsets.UTF_8);
                encrypted = Base64.getDecoder().decode(encrypted);
                byte[] bytes = cipher.doFinal(encrypted);
                decrypted = new String(bytes, StandardCharsets.UTF_8);
                return decrypted;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
