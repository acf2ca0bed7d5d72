/*
 * Holds a mapping array and two seeds, while its private initArrays fills SeedTable.constants with
 * six values built from bit masks, arithmetic and string lengths from StringDecoder7 calls.
 */
package com.prisarel.login;

class ArrayInitializer {

    static int[] mapping;

    private static int seedA;
    private static int seedB;

    private static void initArrays() {
        SeedTable.constants = new int[6];
        SeedTable.constants[0] = ~0x4d08 & 0x5d08;
        // Evaluates to 204: 47 + 198 is 245, minus 223 is 22, plus 182.
        SeedTable.constants[1] = 47 + 198 - 223 + 182;
        SeedTable.constants[2] = -StringDecoder7.A("\u012f", (byte) 72, 65).length();
        SeedTable.constants[3] = StringDecoder7.D("\u04ad", (byte) 72, 68).length();
        SeedTable.constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        SeedTable.constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }

}
