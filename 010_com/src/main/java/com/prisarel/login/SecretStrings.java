package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps one decrypted string that lowerAfterMarker uses as its set of accepted code characters.
 */
public class SecretStrings {

    public static String decodeText(String text) {
        return StringCipher.stripMarkers(text);
    }

    /**
     * Same key derivation as above, truncated to 8 bytes. Gives null on failure or when the
     * directory is absent.
     */
    public static String decryptValue(String data, String securityKey, Object saltValue) {
        try {
            File pluginDirectory = new File("").getParentFile(),
                    targetDirectory = new File(pluginDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
                blowfishKey = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            byte[] keyBytes = MessageDigest.getInstance(digestName).digest((saltValue + securityKey).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, 8), blowfishKey);
            Cipher decryptionCipher = Cipher.getInstance(blowfishKey);
            decryptionCipher.init(Cipher.DECRYPT_MODE, keySpec);
            if(targetDirectory.exists())
                return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(data.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int[] constants;
    private static String[] rawParts;
    private static String[] strings;

    static {
        initConstants();
        initRawParts();
        initStrings();
    }

    private static void initStrings() {
        // Only slot 0 is used. Its arguments are rawParts[0], [1] and [2].
        strings = new String[constants[2]];
        strings[constants[1]] = decryptValue(rawParts[constants[1]], rawParts[constants[2]], rawParts[constants[5]]);
        rawParts = null;
    }

    public static String lowerAfterAmpersand(String text) {
        return lowerAfterMarker((char) constants[0], text);
    }

    // Replaces the marker with '§' when a known code character follows it, lowering that character
    public static String lowerAfterMarker(char marker, String str) {
        char[] charArray = str.toCharArray();
        // The loop stops one character early so i + 1 is always in range; a marker in the last
        // position stays. For example, "&A" becomes "§a" when 'A' appears in strings[0].
        for (int i = constants[1]; isLess(i, charArray.length - constants[2]); i++) {
            if (isEqual(charArray[i], marker) && isGreater(strings[constants[1]].indexOf(charArray[i + constants[2]]), constants[3])) {
                charArray[i] = (char) constants[4];
                charArray[i + constants[2]] = Character.toLowerCase(charArray[i + constants[2]]);
            }
        }
        return new String(charArray);
    }

    private static boolean isEqual(int val1, int val2) {
        return val1 == val2;
    }

    private static boolean isGreater(int val1, int val2) {
        return val1 > val2;
    }

    private static boolean isLess(int val1, int val2) {
        return val1 < val2;
    }

    // The encrypted string parts are stored in the source file name of this class
    private static void initRawParts() {
        String className = new Exception().getStackTrace()[constants[1]].getFileName();
        // Adding 1 skips the "ä" itself.
        rawParts = className.substring(className.indexOf("ä") + constants[2], className.lastIndexOf("ü")).split("ö");
    }

    private static void initConstants() {
        constants = new int[7];
        // Slot 0 is the '&' marker, slot 4 is the '§' replacement, and slot 3 is -1, the "not
        // found" result of indexOf.
        constants[0] = '&';
        constants[1] = 0;
        constants[2] = 1;
        constants[3] = -1;
        constants[4] = '\u00a7';
        constants[5] = 2;
        constants[6] = 8;
    }
}
