/*
 * Builds a two-slot lookup table in SwitchTables, where each slot holds the length of a string
 * returned by a decoder call.
 */
package com.prisarel.login;

class IntConstants2 {
    static int[] indexTable;
    private static int[] valueTable;

    private static void initLookupTables() {
        SwitchTables.switchCodes = new int[2];
        SwitchTables.switchCodes[0] = StringDecryptor9.decode("", (byte)74, 70).length();
        SwitchTables.switchCodes[" ".length()] = StringDecoder22.decode("", (byte)74, 69).length();
    }
}
