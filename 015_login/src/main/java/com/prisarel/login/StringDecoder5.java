package com.prisarel.login;

import java.util.Base64;

public final class StringDecoder5 {
    private static int[] keys;
    private static int decodeOffset;

    // Skips a fixed-length prefix, then decodes the rest as Base64; null on failure.
    public static String decodeBase64(String encodedText) {
        if (encodedText != null) {
            try {
                // Text shorter than the offset makes substring throw; the catch turns that, and
                // invalid Base64, into null. Both conversions use the default charset.
                return new String(Base64.getDecoder().decode(encodedText.substring(Base64Helper.decodeOffset).getBytes()));
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    private static void initKeys() {
        Base64Helper.baseKeys = new int[4];
        Base64Helper.baseKeys[0] = -(~0xAE0 & 0x4BF7) & (~0x3C20 & 0x7F36);
        Base64Helper.baseKeys[1] = 162 + 46 - 206 + 198;
        Base64Helper.baseKeys[2] = -StringDecoder7.F("\u04dc", (byte) 0, 70).length();
        Base64Helper.baseKeys[3] = StringDecoder7.A("\u009f", (byte) 0, 65).length();
    }

    static {
        // Must run before the offset reads baseKeys. Shifts bind looser than + but tighter than |
        // and ^. An int shift uses only the low 5 bits of its count.
        Base64Helper.initKeys();
        Base64Helper.decodeOffset = Base64Helper.baseKeys[0] >>> Base64Helper.baseKeys[1] | Base64Helper.baseKeys[0] << (Base64Helper.baseKeys[1] ^ Base64Helper.baseKeys[2]) + Base64Helper.baseKeys[3];
    }
}
