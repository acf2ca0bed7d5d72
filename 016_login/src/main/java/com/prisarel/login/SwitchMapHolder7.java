/*
 * Holds two private static ints built from shifts, evaluating to 1 and 2.
 */
package com.prisarel.login;

class SwitchMapHolder7 {
    private static int valueA = (256 >>> 200 | 256 << ~200 + 1) & ~0;
    /**
     * Addition binds tighter than shifts. 2^25 >>> 56 shifts by 24, giving 2, and << 7 overflows
     * to 0.
     */
    private static int valueB = 33554432 >>> Integer.bitCount(1) + 55 | 33554432 << 4 * (Integer.bitCount(4) + Integer.bitCount(2)) - Integer.bitCount(2);

}
