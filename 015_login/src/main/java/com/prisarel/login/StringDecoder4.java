/*
 * Decodes a string by dropping a fixed-length prefix and Base64-decoding the rest. It returns null
 * for null input or for any failure. The prefix length is worked out once, in the static
 * initializer, from Base64Helper constants.
 */
package com.prisarel.login;

import java.util.Base64;

public final class StringDecoder4 {
    private static int prefixLength;

    static {
        Base64Helper.initConstants();
        // By Java precedence this is (constants[0] >>> constants[1]) | (constants[0] <<
        // ((constants[1] ^ constants[2]) + constants[3])).
        Base64Helper.prefixLength = Base64Helper.constants[0]
                >>> Base64Helper.constants[1]
                | Base64Helper.constants[0]
                << (Base64Helper.constants[1]
                ^ Base64Helper.constants[2])
                + Base64Helper.constants[3];
    }

    public static String decode3(String correctString) {
        if (correctString == null)
            return null;

        String data;
        try {
            // Input shorter than the prefix makes substring throw, and that case returns null.
            data = correctString.substring(Base64Helper.prefixLength);
        } catch (Exception ex) {
            return null;
        }

        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is caught and
            // turned into null; the bytes are turned back into text with the platform default
            // charset.
            return new String(Base64.getDecoder().decode(data.getBytes()));
        } catch (Exception ex) {
            return null;
        }
    }
}
