/*
 * Decodes Base64 text after skipping a fixed-length prefix. The prefix length is computed once, in
 * the static initializer, from four key values.
 */
package com.prisarel.login;

import java.util.Base64;

public final class Base64Helper {

    static int prefixLength;
    static int[] baseKeys;

    public static String decodeBase64(String encoded) {
        if (encoded != null) {
            try {
                // Drops the first prefixLength characters before decoding. An input shorter than
                // the prefix, bad Base64 or any other exception returns null. The bytes become a
                // String in the platform default charset.
                return new String(Base64.getDecoder().decode(encoded.substring(prefixLength).getBytes()));
            } catch(Exception e) {
                return null;
            }
        }
        return null;
    }

    static void initKeys() {
        baseKeys = new int[4];
        baseKeys[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        baseKeys[1] = 162 + 46 - 206 + 198;
        baseKeys[2] = -StringDecoder7.E("\u04fa", (byte) 30, 69).length();
        baseKeys[3] = StringDecoder7.F("\u04fa", (byte) 30, 70).length();
    }

    static {
        // initKeys must fill baseKeys first, because the next line reads it to derive
        // prefixLength.
        Base64Helper.initKeys();
        prefixLength = baseKeys[0] >>> baseKeys[1] | baseKeys[0] << (baseKeys[1] ^ baseKeys[2]) + baseKeys[3];
    }
}
