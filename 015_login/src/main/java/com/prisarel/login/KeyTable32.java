/*
 * Holds static integer fields and an initializer that fills a three-element values array from
 * constant expressions and the length of a decoded string.
 */
package com.prisarel.login;

class KeyTable32 {
    private static int hashSeedA;
    private static int hashSeedB;
    static int[] entries;
    private static int[] values;

    private static void initValues() {
        values = new int[3];
        values[0] = -(~0x762 & 0x1FFA) & (~0x4220 & 0x25AB7);
        values[1] = 63 + 119 - 117 + 111;
        values[2] = -StringDecoder7.F("\u0516", (byte) 58, 70).length();
    }
}
