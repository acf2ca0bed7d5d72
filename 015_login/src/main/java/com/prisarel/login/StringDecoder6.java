/*
 * Decodes strings stored as a prefix followed by Base64 text. The static initializer calls
 * Base64Helper.initKeys and then derives Base64Helper.prefixLength from baseKeys. decode5 uses
 * that length as the number of leading characters to drop.
 */
package com.prisarel.login;

import java.util.Base64;

public final class StringDecoder6 {
    private static int offset;
    static {
        Base64Helper.initKeys();
        Base64Helper.prefixLength = Base64Helper.baseKeys[0] >>> Base64Helper.baseKeys[1] | Base64Helper.baseKeys[0] << (Base64Helper.baseKeys[1] ^ Base64Helper.baseKeys[2]) + Base64Helper.baseKeys[3];
    }

    private static void fillBaseKeys() {
        Base64Helper.baseKeys = new int[4];
        Base64Helper.baseKeys[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        Base64Helper.baseKeys[1] = 162 + 46 - 206 + 198;
        Base64Helper.baseKeys[2] = -StringDecoder7.A("\u00c1", (byte)17, 65).length();
        Base64Helper.baseKeys[3] = StringDecoder7.F("\u04ed", (byte)17, 70).length();
    }

    // Skips the leading prefix and decodes the Base64 remainder
    public static String decode5(String input) {
        // A null input yields null without touching the decoder.
        if (input == null) {
            return null;
        }
        try {
            // getBytes and new String both use the platform default charset.
            return new String(Base64.getDecoder().decode(input.substring(Base64Helper.prefixLength).getBytes()));
        }
        catch (final Exception exc) {
            return null;
        }
    }
}
