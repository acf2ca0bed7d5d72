/*
 * Fills ConstantKeys' three-entry key table in initKeys from fixed integer arithmetic and the
 * negated length of a StringDecoder7 result.
 */
package com.prisarel.login;

class ConstantTable3 {

    private static int seedA;

    private static int seedB;

    private static int[] keys;

    private static void initKeys() {
        ConstantKeys.keys = new int[3];
        ConstantKeys.keys[0] = 0x88 ^ 0x8c;
        ConstantKeys.keys[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;
        ConstantKeys.keys[2] = -StringDecoder7.F("\u0508", (byte)44, 70).length();
    }

}
