/*
 * Builds a three-entry int key table on OrdinalSwitchMap from constant expressions, with the third
 * entry being the negated length of a string returned by StringDecoder7.C.
 */
package com.prisarel.login;

class ArrayConstants {

    static int[] codes;

    private static int[] tableKeys;
    private static int seedA;
    private static int seedB;

    private static void initKeys() {
        OrdinalSwitchMap.keyTable = new int[3];
        OrdinalSwitchMap.keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
        OrdinalSwitchMap.keyTable[2] = -StringDecoder7.C("\u03e4", (byte)5, 67).length();
    }

}
