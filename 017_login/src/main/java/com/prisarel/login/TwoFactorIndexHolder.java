/*
 * Fills the three-entry TwoFactorType$1.twoFactorValues array. Each entry is the length of a
 * string returned by a different transform helper.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType$1;

class TwoFactorIndexHolder {
    static int[] indices;

    private static void initTwoFactorValues() {
        // A new array replaces any earlier one, so all three slots are rewritten together.
        TwoFactorType$1.twoFactorValues = new int[3];
        TwoFactorType$1.twoFactorValues[0] = StringDecoder.shift("\u03d5", (byte) 74, 69).length();
        TwoFactorType$1.twoFactorValues[1] = TextCipher.decode("\u04dc\u04dd", (byte) 74, 70)
                .length();
        TwoFactorType$1.twoFactorValues[2] = StringScrambler.convert("\u009f\u00a0\u00a1", (byte) 74, 65)
                .length();
    }
}
