package com.prisarel.login;

class LoginConstants {

    private static int[] lookupTable;
    private static int maskE;
    private static int maskF;

    /**
     * Sole writer of lookupTable, which stays null until this is called.
     */
    private static void initLookupTable() {
        lookupTable = new int[7];
        lookupTable[0] = 0x94 ^ 0x9c;
        lookupTable[1] = 0x42 ^ 0x50 ^ (0x4d ^ 0x3c);
        lookupTable[2] = -StringDecoder7.C("\u03f3", (byte) 10, 67).length();
        lookupTable[3] = StringDecoder7.D("\u03f3", (byte) 10, 68).length();
        lookupTable[4] = StringDecoder7.A("\u00b3\u00b4", (byte) 10, 65).length();
        lookupTable[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        lookupTable[6] = -(~0x2b7c & 0x40002b7c);
    }
}
