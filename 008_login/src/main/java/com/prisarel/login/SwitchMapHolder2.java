/*
 * Fills fourteen static ints in the class initializer, each through Integer.reverse or a pair of
 * shifts that acts as a rotation.
 */
package com.prisarel.login;

// Holds the case indices 1 through 14, each computed through bit operations.
class SwitchMapHolder2 {

    private static int signBitNeg2;
    private static int bit28;
    private static int highBits3;
    private static int highBits5;
    private static int shift24Value;
    private static int highBits1;
    private static int shift160Value;
    private static int bit30;
    /**
     * Reversing bit 31 moves it to bit 0, so this is 1; the reverse calls below yield 2, 4, 7
     * through 14.
     */
    private static int signBit = Integer.reverse(Integer.MIN_VALUE);
    private static int lowBits3;
    private static int highBits6;
    private static int shift6Value;
    private static int bit29;
    private static int highBits4;

    static {
        bit30 = Integer.reverse(1073741824);
        // Only the low five bits of a shift count are used, so 24 >>> 3 | 24 << 29 gives 3; the
        // next two shift lines give 5 and 6.
        shift24Value = 24 >>> 131 | 24 << ~131 + 1;
        bit29 = Integer.reverse(536870912);
        shift160Value = (167772160 >>> 153 | 167772160 << -153) & ~0;
        shift6Value = 6291456 >>> 180 | 6291456 << -180;
        highBits3 = Integer.reverse(-536870912);
        bit28 = Integer.reverse(268435456);
        signBitNeg2 = Integer.reverse(-1879048192);
        highBits5 = Integer.reverse(1342177280);
        highBits4 = Integer.reverse(-805306368);
        lowBits3 = Integer.reverse(805306368);
        highBits6 = Integer.reverse(-1342177280);
        highBits1 = Integer.reverse(1879048192);
    }
}
