/*
 * initTwoFactorLengths replaces TwoFactorType2.switchIndices with a new three-element array. Each
 * element is set to the length of a string returned by a decoder call on an empty input.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType2;

class TwoFactorLengthInitializer {
    static int[] sharedLengths;
    private static int[] lengths;

    private static void initTwoFactorLengths() {
        TwoFactorType2.switchIndices = new int[3];
        TwoFactorType2.switchIndices[0] = StringDecoder13.decodeIndexed949("", (byte) 0x32, 0x45).length();
        TwoFactorType2.switchIndices[1] = ShiftDecoder.decodeShift1212("", (byte) 0x32, 0x46).length();
        TwoFactorType2.switchIndices[2] = ShiftDecoder.decodeShift949("", (byte) 0x32, 0x44).length();
    }
}
