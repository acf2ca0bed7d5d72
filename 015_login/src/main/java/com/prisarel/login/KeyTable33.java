/*
 * Fills an eight-entry int table on KeyTableStore from fixed expressions. The shown initializer
 * does not touch this class's own key-state and lookup fields.
 */
package com.prisarel.login;

class KeyTable33 {

    private static int keyStateA;
    private static int keyStateB;
    private static int keyStateC;

    static int[] lookupF;
    private static int[] keyTable;
    static int[] lookupE;


    /**
     * Each entry is either integer arithmetic or the length of a decoded string. For example,
     * entry 1 is 24 + 68 + 117 + 15 = 224, and entry 5 is 0x2e ^ 4 = 42.
     */
    private static void initKeyTable() {
        KeyTableStore.keyTable = new int[8];
        KeyTableStore.keyTable[0] = StringDecoder7.C("\u044a", (byte) 39, 67).length();
        KeyTableStore.keyTable[1] = 24 + 68 - -117 + 15;
        KeyTableStore.keyTable[2] = -StringDecoder7.B("\u00ed", (byte) 39, 66).length();
        KeyTableStore.keyTable[3] = ~0x24af & 0x400024af;
        KeyTableStore.keyTable[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
        KeyTableStore.keyTable[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
        KeyTableStore.keyTable[6] = ~0x6cf0 & 0x20006cf0;
        KeyTableStore.keyTable[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
    }
}
