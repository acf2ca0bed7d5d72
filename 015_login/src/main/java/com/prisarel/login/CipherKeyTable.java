/*
 * Holds static int tables, and fillKeyTable replaces SeedTable.constants with a new six-element
 * array. Its entries come from bitwise and arithmetic expressions, two of them from lengths of
 * StringDecoder7 results.
 */
package com.prisarel.login;

class CipherKeyTable {
    static int[] cipherKeys;
    private static int[] keyTable;
    private static int seedA;
    private static int seedB;

    private static void fillKeyTable() {
        SeedTable.constants = new int[6];
        SeedTable.constants[0] = ~0x4d08 & 0x5d08;
        SeedTable.constants[1] = 47 + 198 - 223 + 182;
        SeedTable.constants[2] = -StringDecoder7.D("\u052e", (byte)115, 68).length();
        SeedTable.constants[3] = StringDecoder7.B("\u0185", (byte)115, 66).length();
        SeedTable.constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        SeedTable.constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }
}
