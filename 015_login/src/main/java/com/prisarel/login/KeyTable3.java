/*
 * Holds static int tables and seeds; its initializer fills IntKeys2.keys rather than this class's
 * own fields.
 */
package com.prisarel.login;

class KeyTable3 {
    static int[] keys;
    private static int[] keyTable;
    private static int seedA;
    private static int seedB;

    /**
     * Allocates a new two-entry array on each call, replacing any earlier IntKeys2.keys.
     */
    private static void initKeyTable() {
        IntKeys2.keys = new int[2];
        IntKeys2.keys[0] = ~0x7d60 & 0x40007d60;
        IntKeys2.keys[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }
}
