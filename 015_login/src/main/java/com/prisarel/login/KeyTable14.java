/*
 * Declares static int fields, a package-visible int array and a private int array, plus a routine
 * that rebuilds the shared CipherTables.constants array with 18 entries. Most entries come from
 * constant bit and arithmetic expressions. Entries 2, 8 and 9 also use the length of a string
 * returned by StringDecoder7, so those values depend on that decoder's output.
 */
package com.prisarel.login;

class KeyTable14 {
    private static int cachedIntOne;
    private static int cachedIntTwo;
    private static int cachedIntThree;
    private static int cachedIntFour;
    private static int cachedIntFive;
    private static int cachedIntSix;
    private static int cachedIntSeven;
    static int[] keyBuffer;
    private static int cachedIntEight;
    private static int cachedIntNine;
    private static int[] constantTable;
    private static int cachedIntTen;
    
    // Fills the shared constant table of CipherTables
    private static void initConstants() {
        // Each call replaces the array with a fresh one, so the writes that follow must fill
        // indexes 0 through 17.
        CipherTables.constants = new int[18];
        CipherTables.constants[0] = -(~0x3460 & 0x7DFF) & (~0x1401 & 0x45D9F);
        CipherTables.constants[1] = 170 ^ 152;
        CipherTables.constants[2] = -StringDecoder7.E("\u04e9", (byte)13, 69).length();
        CipherTables.constants[3] = -(~0x204 & 0x3E77) & (~0x28D & 0x40003EFF);
        // Clearing the low bits of 0x4000180A leaves 0x40000000, so this entry is -0x40000000,
        // which is -1073741824.
        CipherTables.constants[4] = -(~0x180A & 0x4000180A);
        CipherTables.constants[5] = ~0x2044 & 0x20002044;
        CipherTables.constants[6] = -(~0x5197 & 0x60005197);
        CipherTables.constants[7] = -(~0x800 & 0x2BF5) & (~0x400 & 0x3FF4);
        // The fixed part is 6 + 79 + 51 = 136, because subtracting the negative 51 adds it; the
        // decoded string's length is added on top.
        CipherTables.constants[8] = (41 ^ 47) + (138 ^ 197) - -(121 ^ 74) + StringDecoder7.F("\u04e9\u04ea", (byte)13, 70).length();
        CipherTables.constants[9] = StringDecoder7.F("\u04e9", (byte)13, 70).length();
        CipherTables.constants[10] = -(-(~0x249 & 0x765F) & (~0x82 & 0x20007497));
        CipherTables.constants[11] = -(~0x816 & 0x7F5F) & (~0x83 & 0x100077CB);
        CipherTables.constants[12] = -(-(~0x5C56 & 0x7F5F) & (~0x1825 & 0x70003B2D));
        CipherTables.constants[13] = -(~0x800 & 0x7FF9) & (~3 & 0xA077FB);
        CipherTables.constants[14] = 136 + 137 - 183 + 122;
        CipherTables.constants[15] = -(~0xDCD & 0x30000DCD);
        CipherTables.constants[16] = 4 + 137 - 16 + 38 + (114 ^ 19) - (194 ^ 176) + (72 ^ 102);
        CipherTables.constants[17] = 205 ^ 189 ^ (74 ^ 62);
    }
}
