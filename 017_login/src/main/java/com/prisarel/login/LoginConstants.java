/*
 * Holds one helper, which replaces EnumSwitchTable.switchCodes with a new two-slot array of
 * decoded-string lengths.
 */
package com.prisarel.login;

class LoginConstants {

    private static int[] tableCodes;
    static int[] switchKeys;

    private static void initSwitchTable() {
        EnumSwitchTable.switchCodes = new int[2];
        EnumSwitchTable.switchCodes[0] = StringDecoder4.decodeOffset127("\u009f", (byte) 15, 65).length();
        EnumSwitchTable.switchCodes[1] = ShiftDecoder.decodeOffset949("\u03d5\u03d6", (byte) 15, 68).length();
    }
}
