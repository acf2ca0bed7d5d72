/*
 * Computes three static ints once at class load from a seven-entry table; initConstants must run
 * first because the other assignments index into keys.
 */
package com.prisarel.login;

class NumericKeys2 {

    private static int keyMasked;
    private static int keyRotated;
    private static int[] keys;
    private static int keyReversed;

    static {
        NumericKeys2.initConstants();
        // Shift binds looser than + but tighter than |, so the left shift count is (keys[1] ^
        // keys[2]) + keys[3]; Java uses only its low five bits.
        NumericKeys2.keyRotated = NumericKeys2.keys[0] >>> NumericKeys2.keys[1] | NumericKeys2.keys[0] << (NumericKeys2.keys[1] ^ NumericKeys2.keys[2]) + NumericKeys2.keys[3];
        // Same shift-and-or pattern applied to keys[4] and keys[5], then ANDed with keys[2].
        NumericKeys2.keyMasked = (NumericKeys2.keys[4] >>> NumericKeys2.keys[5] | NumericKeys2.keys[4] << (NumericKeys2.keys[5] ^ NumericKeys2.keys[2]) + NumericKeys2.keys[3]) & NumericKeys2.keys[2];
        NumericKeys2.keyReversed = Integer.reverse(NumericKeys2.keys[6]);
    }

    private static void initConstants() {
        NumericKeys2.keys = new int[7];
        NumericKeys2.keys[0] = 0x94 ^ 0x9c;
        NumericKeys2.keys[1] = 0x42 ^ 0x50 ^ (0x4d ^ 0x3c);
        // These entries come from lengths of StringDecoder7 results, so that class must load
        // before this one can initialize.
        NumericKeys2.keys[2] = -StringDecoder7.C("\u04b3", (byte) 74, 67).length();
        NumericKeys2.keys[3] = StringDecoder7.E("\u0526", (byte) 74, 69).length();
        NumericKeys2.keys[4] = StringDecoder7.F("\u0526\u0527", (byte) 74, 70).length();
        NumericKeys2.keys[5] = (0x39 ^ 0x12) + (0x19 ^ 0x29) - (0x9f ^ 0xbc) + (0x73 ^ 0x3b);
        NumericKeys2.keys[6] = -(~0x2b7c & 0x40002b7c);
    }
}
