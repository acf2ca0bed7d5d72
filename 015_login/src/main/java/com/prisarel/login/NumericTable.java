package com.prisarel.login;

/**
 * Tables of small int constants; each array is built by its init method before anything reads its
 * entries.
 */
class NumericTable {
    private static int intConstantA;
    private static int intConstantB;
    private static int[] intConstantsD;
    static int[] intConstantsE;

    /**
     * Entry 2 is a negated string length, so it is never positive.
     */
    private static void initInts() {
        ShiftKeys.values = new int[6];
        ShiftKeys.values[0] = ~0x6369 & 0x6769;
        ShiftKeys.values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        ShiftKeys.values[2] = -StringDecoder7.F("\u04e2", (byte) 6, 70).length();
        ShiftKeys.values[3] = StringDecoder7.B("\u00ab", (byte) 6, 66).length();
        ShiftKeys.values[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        ShiftKeys.values[5] = 0x34 ^ 0x2f;
    }
}
