package com.prisarel.login;

/**
 * Holds two static int arrays and, in initBungeeTables, fills the bungee
 * EnumSwitchMap.decodedLengths array with the lengths of two decoder results.
 */
class CipherTableLoader {
    private static int[] cipherTable;
    static int[] tables;

    private static void initBungeeTables() {
        com.prisarel.login.bungee.EnumSwitchMap.decodedLengths = new int[2];
        com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[0] = StringDecoderB.decodeBase("", (byte)116, 65).length();
        com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[1] = StringDecoder15.decodeWithOffset949Alt("", (byte)116, 69).length();
    }
}
