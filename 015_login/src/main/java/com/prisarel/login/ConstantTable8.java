/*
 * Keeps a package-visible int array and a private three-entry table; initCheckTable fills that
 * table from constant integer expressions. Each call replaces any earlier table.
 */
package com.prisarel.login;

/**
 * Holds a small table of integer constants.
 */
class ConstantTable8 {
    private static int[] checkTable;
    static int[] tableG;

    private static int seed;

    private static void initCheckTable() {
        checkTable = new int[3];
        checkTable[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        checkTable[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        checkTable[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }
}
