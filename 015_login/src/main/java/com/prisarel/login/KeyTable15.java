/*
 * Holds an int array that initKeys fills from two constant expressions and the negated length of a
 * string returned by StringDecoder7.B.
 */
package com.prisarel.login;

class KeyTable15 {
    private static int[] keys;
    static int[] table;
    private static int constant;

    private static void initKeys() {
        keys = new int[] {
                0x000000A1 ^ 0x000000A5,
                23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124,
                -StringDecoder7.B("\u0175", (byte) 107, 66).length() };

    }
}
