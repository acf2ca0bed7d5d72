/*
 * Fills TwoFactorType2.switchIndices with three entries, each the length of a string returned by a
 * separate decoder call. Code that reads switchIndices needs initLengths to have run first, and
 * nothing in this class calls it.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType2;

class TwoFactorInit {

    private static int[] unusedValues;

    static int[] unusedFlags;

    private static void initLengths() {
        TwoFactorType2.switchIndices = new int[3];
        TwoFactorType2.switchIndices[0] = LookupStringDecoder.shiftBack127Alt("\u009f",
                (byte) 50, 67).length();
        TwoFactorType2.switchIndices[1] = StringDecoder.decodeAsciiB("\u009f\u00a0",
                (byte) 50, 65).length();
        TwoFactorType2.switchIndices[2] = StringDecoder18.shiftDecode1212("\u04dc\u04dd\u04de",
                (byte) 50, 70).length();
    }
}
