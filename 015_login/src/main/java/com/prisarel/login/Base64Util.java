/*
 * Decodes Base64 text that carries a fixed-length prefix. The static block must run initKeys
 * before computing prefixLength, since the formula reads every baseKeys slot.
 */
package com.prisarel.login;

import java.util.Base64;

public final class Base64Util {

    private static final int[] baseKeys = new int[4];
    private static int prefixLength;

    static {
        initKeys();
        // The shifts apply after the addition, so the left shift count is (baseKeys[1] ^
        // baseKeys[2]) + baseKeys[3], and the two shifted values are OR-ed last.
        prefixLength = baseKeys[0] >>> baseKeys[1] | baseKeys[0] << (baseKeys[1] ^ baseKeys[2]) + baseKeys[3];
    }

    private static void initKeys() {
        baseKeys[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        baseKeys[1] = 162 + 46 - 206 + 198;
        baseKeys[2] = -StringDecoder7.C("\u04f2", (byte) 95, 67).length();
        baseKeys[3] = StringDecoder7.A("\u015d", (byte) 95, 65).length();
    }

    /**
     * Drops prefixLength characters, decodes the rest and builds a String with the platform
     * charset. It returns null for null input or any failure, such as input shorter than the
     * prefix or invalid Base64.
     */
    public static String decodeBase64(String base64) {
        if (base64 != null) {
            try {
                return new String(Base64.getDecoder()
                        .decode(base64.substring(prefixLength)
                                .getBytes()));
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
