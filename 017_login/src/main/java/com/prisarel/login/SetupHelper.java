/*
 * Sets up the bungee EnumSwitchMap.decodedLengths array with two entries, each the length of a
 * string returned by StringDecoder7, and this must happen before anything reads those slots.
 */
package com.prisarel.login;

class SetupHelper {

    private static int[] spareIndices;

    private static void initBungeeArrays() {
        com.prisarel.login.bungee.EnumSwitchMap.decodedLengths = new int[2];
        com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[0] = StringDecoder7.G("", (byte) 0b110111, 0b1000111).length();
        com.prisarel.login.bungee.EnumSwitchMap.decodedLengths[1] = StringDecoder7.E("", (byte) 0b110111, 0b1000101).length();
    }
}
