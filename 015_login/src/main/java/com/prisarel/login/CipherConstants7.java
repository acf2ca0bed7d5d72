/*
 * initKeys builds a seven-entry int array and stores it in KeyTable11.keys. Entries 5 and 6 come
 * from the lengths of decoded strings, with the first of the two negated.
 */
package com.prisarel.login;

class CipherConstants7 {
    private static int mask;
    private static int shift;
    static int[] keys;
    private static int offset;

    private static void initKeys() {
        KeyTable11.keys = new int[7];
        KeyTable11.keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
        KeyTable11.keys[1] = 160 + 67 - 62 + 9;
        KeyTable11.keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
        KeyTable11.keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
        KeyTable11.keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
        KeyTable11.keys[5] = -StringDecoder7.A("\u00c5", (byte) 19, 65).length();
        KeyTable11.keys[6] = StringDecoder7.C("\u040e", (byte) 19, 67).length();
    }
}
