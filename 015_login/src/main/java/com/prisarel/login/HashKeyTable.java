/*
 * Holds a seven-entry int table that initKeys builds from constant arithmetic and from the lengths
 * of StringDecoder7 results, next to case fields and a switch map.
 */
package com.prisarel.login;

class HashKeyTable {

    private static int[] keys;

    private static int secondCase;
    private static int thirdCase;

    static int[] switchMap;

    /**
     * Entries 5 and 6 depend on decoded string lengths, and entry 5 is negated, so it is zero or
     * negative.
     */
    private static void initKeys() {

        keys = new int[7];
        keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        keys[1] = 160 + 67 - 62 + 9;
        keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        keys[5] = -StringDecoder7.C("\u050a", (byte) 103, 67).length();
        keys[6] = StringDecoder7.D("\u050a", (byte) 103, 68).length();
    }

}
