/*
 * Derives Base64Helper.prefixLength at class load from four keys in Base64Helper.baseKeys. It
 * shifts baseKeys[0] right and left and combines the two results with OR.
 */
package com.prisarel.login;

public final class KeyTable17 {

    private static int maskE;
    private static int[] keys;

    static {
        Base64Helper.initKeys();
        // No mask is applied, so all 32 bits of the combined shifts reach prefixLength.
        Base64Helper.prefixLength = Base64Helper.baseKeys[0] >>> Base64Helper.baseKeys[1] | Base64Helper.baseKeys[0] << (Base64Helper.baseKeys[1] ^ Base64Helper.baseKeys[2]) + Base64Helper.baseKeys[3];
    }

    private static void initKeys() {
        // Four entries, matching indexes 0 to 3 read by the static block.
        Base64Helper.baseKeys = new int[4];
        Base64Helper.baseKeys[0] = -(~0xAE0 & 0x4BF7) & (~0x3C20 & 0x7F36);
        Base64Helper.baseKeys[1] = 162 + 46 - 206 + 198;
        Base64Helper.baseKeys[2] = -StringDecoder7.F("\u0559", (byte) 125, 70).length();
        Base64Helper.baseKeys[3] = StringDecoder7.B("\u0199", (byte) 125, 66).length();
    }
}
