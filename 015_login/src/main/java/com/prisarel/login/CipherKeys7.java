/*
 * Fills ServerVersionIndexMap.keyTable with eleven computed integers. The static key fields and
 * tableA declared here are neither read nor written by that method.
 */
package com.prisarel.login;

class CipherKeys7 {

    private static int keyA;
    private static int keyB;

    static int[] tableA;

    private static int[] checksumTable;

    private static int keyC;
    private static int keyD;
    private static int keyE;
    private static int keyF;

    private static void initChecksumTable() {
        // A fresh array is allocated on each call, so any earlier table held by
        // ServerVersionIndexMap is replaced rather than updated.
        ServerVersionIndexMap.keyTable = new int[11];

        ServerVersionIndexMap.keyTable[0] = ~0x3901 & 0x40003901;
        ServerVersionIndexMap.keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        ServerVersionIndexMap.keyTable[2] = (0x6d ^ 0x1c) + (0x22 ^ 0x40) - (142 + 168 - 307 + 176)
                + (91 + 125 - 161 + 122);
        // Entries 3 and 4 come from the same decoder call, so they are always negatives of each
        // other.
        ServerVersionIndexMap.keyTable[3] = -StringDecoder7.B("\u00fd", (byte) 47, 66).length();
        ServerVersionIndexMap.keyTable[4] = StringDecoder7.B("\u00fd", (byte) 47, 66).length();
        ServerVersionIndexMap.keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        ServerVersionIndexMap.keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        ServerVersionIndexMap.keyTable[7] = ((('\024' ^ '`') + (254 ^ 166)) - ((21 + 100 - 86) + 154))
                + ((8 ^ 116));
        // Addition binds tighter than XOR, so this is 188 ^ 140, which is 48.
        ServerVersionIndexMap.keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
        ServerVersionIndexMap.keyTable[9] = (63 + 221 - 139) + 82;
        // The double complement cancels, leaving -(0x20002f32 & ~0x2f32), which is -0x20000000.
        ServerVersionIndexMap.keyTable[10] = -(~(~0x20002f32) & (~0x2f32));
    }
}
