/*
 * Fills the three-slot keyTable of EnumSwitchMap2 with constants; the third slot is the negated
 * length of a string returned by StringDecoder7.D.
 */
package com.prisarel.login;

class ConfigDefaults2 {

    private static int seed;
    private static int[] defaults;
    static int[] table;

    private static void initDefaults() {
        EnumSwitchMap2.keyTable = new int[3];
        EnumSwitchMap2.keyTable[0] = (0x88 ^ 0x8c);
        EnumSwitchMap2.keyTable[1] = (95 + 23 - 71 + 129 ^ 36 + 4 - 19 + 124);
        EnumSwitchMap2.keyTable[2] = -(StringDecoder7.D("\u0468", (byte) 49, 68).length());
    }
}
