/*
 * Holds integer constants: a private initializer builds a six-entry table from fixed bitwise
 * arithmetic and decoded string lengths, apart from the package-visible values array.
 */
package com.prisarel.login;

class ConstantTable2 {

    static int[] values;
    private static int seed;
    private static int[] cipherTable;

    // Fills the table of obfuscated integer constants.
    private static void initConstants() {
        cipherTable = new int[6];
        cipherTable[0] = ~0x6369 & 0x6769;
        cipherTable[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        // A negated string length, so this entry is zero or negative.
        cipherTable[2] = -StringDecoder7.A("\u00c1", (byte) 17, 65).length();
        cipherTable[3] = StringDecoder7.C("\u0408", (byte) 17, 67).length();
        cipherTable[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        cipherTable[5] = 0x34 ^ 0x2f;
    }
}
