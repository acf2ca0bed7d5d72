package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class EncryptedStringDecoder implements NameProvider {

    private static String[] warehouseDecoded;
    private static String[] encodedStrings;
    private static int[] constants;

    static {
        initConstants();
        readEncodedStrings();
        decodeStrings();
    }

    private static void decodeStrings() {
        EncryptedStringDecoder.warehouseDecoded = new String[EncryptedStringDecoder.constants[1]];
        EncryptedStringDecoder.warehouseDecoded[EncryptedStringDecoder.constants[0]] = decrypt(EncryptedStringDecoder.encodedStrings[EncryptedStringDecoder.constants[0]], EncryptedStringDecoder.encodedStrings[EncryptedStringDecoder.constants[1]], EncryptedStringDecoder.encodedStrings[EncryptedStringDecoder.constants[2]]);
        EncryptedStringDecoder.encodedStrings = null;
    }

    // the encrypted parts are stored in this class's source file name
    private static void readEncodedStrings() {
        final String fileName = new Exception().getStackTrace()[EncryptedStringDecoder.constants[0]].getFileName();
        EncryptedStringDecoder.encodedStrings = fileName.substring(fileName.indexOf("\u00e4") + EncryptedStringDecoder.constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    public static String decrypt(final String encoded, final String keySuffix, final Object keyPrefix) {
        try {
            final File parentDir = new File("").getParentFile();
            final String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), EncryptedStringDecoder.constants[3]), cipherName);
            final File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(EncryptedStringDecoder.constants[2], secretKeySpec);
            if (toBoolean(pluginsDir.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[EncryptedStringDecoder.constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            "".length();
            if (" ".length() <= 0) {
                return null;
            }
        }
        return null;
    }

    private static void initConstants() {
        (constants = new int[4])[0] = ((83 + 67 - 59 + 64 ^ 83 + 83 - 51 + 74) & (118 + 20 - 73 + 91 ^ 72 + 130 - 106 + 90 ^ -" ".length()));
        EncryptedStringDecoder.constants[1] = " ".length();
        EncryptedStringDecoder.constants[2] = "  ".length();
        EncryptedStringDecoder.constants[3] = (189 + 193 - 179 + 1 ^ 21 + 86 - 83 + 172);
    }

    @Override
    public String getName() {
        return EncryptedStringDecoder.warehouseDecoded[EncryptedStringDecoder.constants[0]];
    }

    private static boolean toBoolean(final int n) {
        return n != 0;
    }
}
