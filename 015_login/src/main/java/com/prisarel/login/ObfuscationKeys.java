/*
 * Fills a private seven-entry key array in init from constant arithmetic and the lengths of
 * decoded strings.
 */
package com.prisarel.login;

class ObfuscationKeys {
    static int[] table;
    private static int seedA, seedB;
    private static int[] keys;

    private static void init() {
        keys = new int[7];
        keys[0] = -(~0x4630 & 0x56FF) & (~0x110 & 0x51DE);
        keys[1] = 160 + 67 - 62 + 9;
        keys[2] = -(~0x4110 & 0x75FB) & (~0x4A01 & 0x40007EEB);
        keys[3] = 0xD0 ^ 0x8C ^ (0x71 ^ 0x21);
        keys[4] = 83  + 56 - 35 + 46 ^ 134 + 172 - 211 + 85;
        // Entries 5 and 6 are the negated and plain length of the same decoded string, so they
        // always sum to zero.
        keys[5] = -StringDecoder7.E("\u052b", (byte) 79, 69).length();
        keys[6] = StringDecoder7.E("\u052b", (byte) 79, 69).length();
    }
}
