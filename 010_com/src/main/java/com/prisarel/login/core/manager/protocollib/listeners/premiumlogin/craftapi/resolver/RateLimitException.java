package com.prisarel.login.core.manager.protocollib.listeners.premiumlogin.craftapi.resolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RateLimitException extends Exception {

    public static final int RATE_LIMIT_RESPONSE_CODE;
    // constants:
    // 0 - 0
    // 1 - 429
    // 2 - 1
    // 3 - 2
    // 4 - 4
    // 5 - 8

    private static String[] encodedStrings;

    public RateLimitException() {
        // The message is null if decryption failed.
        super(strings[0]);
    }

    private static String[] strings;
    static {
        initStaticArrays();
        // initStaticArrays must run first because it fills constants; index 1 holds 429.
        RATE_LIMIT_RESPONSE_CODE = RateLimitException.constants[1];
    }
    /**
     * No initializer on purpose: the static block above already fills this, and an initializer
     * here would run afterwards and overwrite it.
     */
    private static int[] constants;

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    // Blowfish-decrypts the second ':'-separated part of the string, keyed with the MD5 of the other two arguments
    public static String decrypt(String string, String username, Object uuidWSDashes) {
        try {
            File pluginsFolder = new File("").getParentFile();

            String md5 = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String blowfish = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest messageDigest = MessageDigest.getInstance(md5);
            SecretKeySpec keySpec = new SecretKeySpec(messageDigest.digest(String.valueOf(new StringBuilder().append(uuidWSDashes).append(username)).getBytes(StandardCharsets.UTF_8)), blowfish);
            Cipher cipher = Cipher.getInstance(blowfish);
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], keySpec);

            String[] split = string.split("\\:");
            String key = split[constants[2]];
            File cachePath = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = key.startsWith("T");

            String toCheck = key;
            int i1 = key.length();
            int byteCheckIndex;
            if (isNonZero(startsWithT ? 1 : 0)) {
                byteCheckIndex = constants[3];
                if ("  ".length() <= " ".length()) {
                    return null;
                }
            } else {
                byteCheckIndex = constants[2];
            }
            // byteCheckIndex = 2 | 1 (startsWithT)

            String level0 = toCheck.substring(i1 - byteCheckIndex);
            // The last character, or the last two when the key starts with "T", gives the number
            // of leading characters to skip. For example, "...12" skips 12.
            int byteCheckCount = Integer.parseInt(level0);

            if (isNonZero(cachePath.exists() ? 1 : 0)) {
                key = key.substring(byteCheckCount);

                int start = constants[2];
                int end = key.length();
                int i3;
                if (isNonZero(startsWithT ? 1 : 0)) {
                    i3 = constants[3];
                    if (((0xc8 ^ 0x82) & ~(4 ^ 0x4e)) != 0) {
                        return null;
                    }
                } else {
                    i3 = constants[2];
                }
                // i3 = 2 | 1 (startsWithT)

                key = key.substring(start, end - i3);

                byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
                bytes = Base64.getDecoder().decode(bytes);
                bytes = cipher.doFinal(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }

            // Appends 7 (3 XOR 4). Cutting 4 or 8 below removes it plus 3 or 7 trailing
            // characters.
            String joined = String.valueOf(new StringBuilder().append(key.substring(byteCheckCount)).append(Integer.valueOf("   ".length() ^ constants[4])));
            int ks1 = joined.length();
            int i2;
            if (isZero(startsWithT ? 1 : 0)) {
                i2 = constants[4];
                if (-(0xa2 ^ 0xa7) >= 0) {
                    return null;
                }
            } else {
                i2 = constants[5];
            }
            // i2 = 4 | 8

            byte[] decoded = joined.substring(constants[0], ks1 - i2).getBytes(StandardCharsets.UTF_8);
            decoded = cipher.doFinal(Base64.getDecoder().decode(decoded));

            return new String(decoded, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStaticArrays() {
        constants = new int[6];
        constants[0] = (0x33 ^ 0x5D ^ (0x2D ^ 0x4A)) & (135 + 47 - 70 + 57 ^ 4 + 55 - -61 + 40 ^ -" ".length());
        constants[1] = ~0x5A00 & 0x5BAD;
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = 74 + 2 - -82 + 3 ^ 43 + 46 - 12 + 88;
        constants[5] = 0x85 ^ 0x8D;

        loadEncodedStrings();

        strings = new String[constants[2]];
        strings[constants[0]] = decrypt(encodedStrings[constants[0]], encodedStrings[constants[2]], encodedStrings[constants[3]]);
        encodedStrings = null;
    }

    private static void loadEncodedStrings() {
        Exception e = new Exception();
        // Frame 0 is this method, so this reads this class's own file name. The text between the
        // first "ä" and the last "ü" is split on "ö" into the payload, username and uuid parts.
        String fileName = e.getStackTrace()[constants[0]].getFileName();
        fileName = fileName.substring(fileName.indexOf("ä") + constants[2], fileName.lastIndexOf("ü"));
        encodedStrings = fileName.split("ö");
    }
}
