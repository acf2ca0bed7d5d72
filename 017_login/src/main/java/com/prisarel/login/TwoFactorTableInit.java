/*
 * Sets up TwoFactorType$1.switchIndices as a fresh three-slot array. Each slot holds the length of
 * a string returned by a different decoder, and switchTable and indexTable are left unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType$1;

class TwoFactorTableInit {
    static int[] switchTable;
    private static int[] indexTable;

    private static void initTwoFactorTable() {
        // Each call discards the previous array, so values written there earlier are lost.
        TwoFactorType$1.switchIndices = new int[3];
        TwoFactorType$1.switchIndices[0] = StringDecoderB.decodeLowAlt("\u03d5", (byte)7, 69).length();
        TwoFactorType$1.switchIndices[1] = StringDecoder15.decodeWithOffset127("\u009f\u00a0", (byte)7, 67).length();
        TwoFactorType$1.switchIndices[2] = FallbackStringDecoder.decodeOffsetSmall("\u009f\u00a0\u00a1", (byte)7, 65).length();
    }
}
