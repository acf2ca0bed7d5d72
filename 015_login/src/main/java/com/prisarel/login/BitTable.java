package com.prisarel.login;

class BitTable {

    private static int[] keyTable;
    private static int firstKey;
    private static int secondKey;
    static int[] bits;

    /**
     * Fills three entries; the last is the negated length of a decoded string.
     */
    private static void initTable() {
        OrdinalSwitchMap.keyTable = new int[3];
        OrdinalSwitchMap.keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
        OrdinalSwitchMap.keyTable[2] = -StringDecoder7.B("\u00d7",
                (byte) 28, 66).length();
    }
}
