/*
 * Decodes Base64 text after dropping a leading prefix whose length is computed once at class load
 * from baseKeys.
 */
package com.prisarel.login;

import java.util.Base64;

public final class Base64Decoder {

    private static int prefixLength;
    private static int[] baseKeys;

    /**
     * Returns null for null input, for input shorter than the prefix, or for text that is not
     * valid Base64, since every exception is swallowed. The decoded bytes become a String in the
     * platform default charset.
     */
    public static String decodeBase64(String encoded) {
        try {
            if (encoded != null) {
                // Skips a fixed-length prefix before decoding
                return new String(Base64.getDecoder().decode(encoded.substring(prefixLength).getBytes()));
            }
        } catch (Exception ignored) {}
        return null;
    }

    private static void initKeyTable() {
        baseKeys = new int[4];
        baseKeys[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        baseKeys[1] = 162 + 46 - 206 + 198;
        baseKeys[2] = -StringDecoder7.D("\u050d", (byte) 104, 68).length();
        baseKeys[3] = StringDecoder7.A("\u016f", (byte) 104, 65).length();
    }

    static {
        initKeyTable();
        // Java uses only the low five bits of an int shift count, so each shift amount here ends
        // up between 0 and 31.
        prefixLength = baseKeys[0] >>> baseKeys[1] | baseKeys[0] << (baseKeys[1] ^ baseKeys[2]) + baseKeys[3];
    }
}
