/*
 * Holds a two-slot int table filled from the lengths of two decoded strings.
 */
package com.prisarel.login;

class ConfigInitializer {

    private static int[] indexes;

    private static void initCounts() {
        indexes = new int[2];
        indexes[0] = StringDecoder21.decodeShiftedHigh("\u04dc", (byte) 99, 70).length();
        indexes[1] = FallbackStringDecoder.decodeOffsetSmallAlt("\u009f\u00a0", (byte) 99, 67).length();
    }

}
