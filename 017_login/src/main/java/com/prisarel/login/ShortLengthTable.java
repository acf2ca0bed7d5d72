/*
 * Fills SmallNumberTable.smallConstants with two ints. Each is the length of a string returned by
 * a decoder call, and every call replaces the array.
 */
package com.prisarel.login;

class ShortLengthTable {

    private static int[] shortKeyBuffer;
    static int[] shortLengths;

    private static void initShortLengths() {
        SmallNumberTable.smallConstants = new int[2];
        SmallNumberTable.smallConstants[0] = TextDecoder.decodeSecondary("\u009f",
                (byte) 41, 65).length();
        SmallNumberTable.smallConstants[1] = CharShifter.decode("\u009f\u00a0",
                (byte) 41, 67).length();
    }
}
