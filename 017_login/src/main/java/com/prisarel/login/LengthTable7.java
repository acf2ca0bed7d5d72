/*
 * Holds a two-slot int table, filled from the lengths of two decoder results.
 */
package com.prisarel.login;

class LengthTable7 {


    static int[] lengths;

    private static int[] indexTable;

    private static void initLengths() {
        lengths = new int[2];
        lengths[0] = StringDecoderD.decodeOffsetXLAlt("", (byte) 14, 71).length();
        lengths[1] = ByteProbeG.decodeOffset1212Alt("", (byte) 14, 71).length();
    }
}
