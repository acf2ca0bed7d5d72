/*
 * Fills the eight-slot KeySeeds.constants table. Slots 0 and 2 take the length of a StringDecoder7
 * result, with the second negated, and the other slots are fixed integer expressions.
 */
package com.prisarel.login;

class KeyConstants4 {
    private static int seedA;
    private static int seedB;
    private static int seedC;
    static int[] flags;
    private static int[] constants;

    private static void initConstants() {
        // A new array replaces the old one on each call, so earlier values are dropped.
        KeySeeds.constants = new int[8];
        KeySeeds.constants[0] = StringDecoder7.C("\u051f", (byte) 110, 67).length();
        KeySeeds.constants[1] = 24 + 68 - -117 + 15;
        KeySeeds.constants[2] = -StringDecoder7.F("\u054a", (byte) 110, 70).length();
        KeySeeds.constants[3] = ~0x24af & 0x400024af;
        KeySeeds.constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
        KeySeeds.constants[5] = 109 ^ 67 ^ (8 ^ 12);
        KeySeeds.constants[6] = ~0x6cf0 & 0x20006cf0;
        KeySeeds.constants[7] = 202 ^ 173 ^ (46 ^ 21);
    }
}
