/*
 * Holds a static int array field and a private initializer. The initializer fills ShiftKeys.values
 * with six ints, taken from constant bit arithmetic and from the lengths of strings returned by
 * StringDecoder7.
 */
package com.prisarel.login;

class IntTables4 {

    static int[] tables;
    private static int keyOne;
    private static int keyTwo;

    /**
     * Each call allocates a new six-element array and replaces whatever ShiftKeys.values held
     * before.
     */
    private static void initKeys() {
        ShiftKeys.values = new int[6];
        ShiftKeys.values[0] = ~0x6369 & 0x6769;
        ShiftKeys.values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + ( 0x58 ^ 0x42 );
        ShiftKeys.values[2] = -StringDecoder7.A("Ù", (byte) 29, 65).length();
        ShiftKeys.values[3] = StringDecoder7.F("ӹ", (byte) 29, 70).length();
        ShiftKeys.values[4] = -(~0x540 & 0x3ffe ) & (~0x502 & 0x10003fbf );
        ShiftKeys.values[5] = 0x34 ^ 0x2f;
    }
}
