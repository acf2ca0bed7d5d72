/*
 * Holds an eleven-entry key table that initOffsets fills from constant expressions, two of them
 * lengths of decoded strings, along with seven salt fields and a package-visible tables array.
 */
package com.prisarel.login;

class OffsetTables {
    /**
     * Allocates a fresh array on each call, so any earlier contents of keyTable are replaced
     * rather than merged.
     */
    private static void initOffsets() {
        keyTable = new int[11];
        keyTable[0] = ~0x3901 & 0x40003901;
        keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
        keyTable[2] = ('m' ^ '\u001c') + ('"' ^ '@') - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
        keyTable[3] = -StringDecoder7.C("\u04da", (byte) 87, 67).length();
        keyTable[4] = StringDecoder7.F("\u0533", (byte) 87, 70).length();
        keyTable[5] = -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf);
        keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
        keyTable[7] = ('\u0014' ^ '`') + ('þ' ^ '\u00a6') - (21 + 100 - 86 + 154) + ('\b' ^ 't');
        keyTable[8] = (89 + 30 - 53 + 122) ^ (42 + 64 - 70 + 104);
        keyTable[9] = 63 + 221 - 139 + 82;
        keyTable[10] = -(~0x2f32 & 0x20002f32);
    }

    private static int saltOne;
    private static int saltTwo;
    private static int saltThree;
    private static int saltFour;
    private static int saltFive;
    private static int saltSix;
    private static int saltSeven;

    static int[] tables;
    private static int[] keyTable;
}
