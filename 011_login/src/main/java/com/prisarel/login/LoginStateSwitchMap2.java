/*
 * Holds five static int codes, each set once in the static initializer from a bit reversal or a
 * rotation of a fixed constant.
 */
package com.prisarel.login;

class LoginStateSwitchMap2 {
    private static int codeA;
    private static int codeB;
    private static int codeC;
    private static int codeD;
    private static int codeE;

    static {
        codeD = Integer.reverse(0x20000000);
        codeA = Integer.reverse(Integer.MIN_VALUE);
        // The form x >>> k | x << ~k + 1 shifts left by -k, which is a right rotation of x by k
        // mod 32, the same as Integer.rotateRight(96, 197).
        codeC = 96 >>> 197 | 96 << ~197 + 1;
        codeE = Integer.reverse(-1610612736);
        // Masking with ~0 keeps every bit, so codeB is just the rotated value.
        codeB = (65536 >>> 79 | 65536 << ~79 + 1) & ~0;
    }
}
