/*
 * Declares two int tables here, but its private initializer fills SwitchCodeTable.lengths with the
 * lengths of two decoded strings.
 */
package com.prisarel.login;

class ShiftTable {
    static int[] table;
    private static int[] addTable;

    private static void initTable() {
        SwitchCodeTable.lengths = new int[2];
        SwitchCodeTable.lengths[0] = StringDecoder.decodeHighA("\u04dc", (byte)86, 71).length();
        SwitchCodeTable.lengths[1] = StringDecoder14.decodeOffset127Alt("\u009f\u00a0", (byte)86, 65).length();
    }
}
