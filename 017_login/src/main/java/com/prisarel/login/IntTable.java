/*
 * Holds two static int arrays and a helper that fills SwitchMapHolderD.switchCounts with two
 * lengths taken from decoded strings.
 */
package com.prisarel.login;

class IntTable {
    static int[] values;
    private static int[] cache;

    private static void initCounts() {
        SwitchMapHolderD.switchCounts = new int[2];
        SwitchMapHolderD.switchCounts[0] = StringDecoder22.decodeMid("", (byte) 73, 69).length();
        SwitchMapHolderD.switchCounts[1] = StringDecoder17.decodeCharsMinus949("", (byte) 73, 69).length();
    }
}
