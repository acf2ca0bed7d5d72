/*
 * Fills a four-entry int table at class load, then derives PREFIX by ORing a right shift and a
 * left shift of MASK[0].
 */
package com.prisarel.login;

public final class HashConstants4 {

    private static int[] MASK;

    static {
        // Must precede the next line, which reads MASK.
        initConstants();
        PREFIX = (MASK[0] >>> MASK[1]) | (MASK[0] << ((MASK[1] ^ MASK[2]) + MASK[3]));
    }

    private static void initConstants() {
        MASK = new int[4];
        MASK[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        MASK[1] = 162 + 46 - 206 + 198;
        MASK[2] = -StringDecoder7.F("", (byte) 116, 70).length();
        MASK[3] = StringDecoder7.F("", (byte) 116, 70).length();
    }

    /**
     * No initializer, so the value set in the static block above is kept.
     */
    private static int PREFIX;

}
