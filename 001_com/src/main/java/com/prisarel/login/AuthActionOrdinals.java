/*
 * Holds three private static ints, fixed once at class load by bit rotation, masking and
 * Integer.reverse.
 */
package com.prisarel.login;

class AuthActionOrdinals {

    private static int firstOrdinal = 2048 >>> 235 | 2048 << -235;
    private static int secondOrdinal;
    private static int thirdOrdinal;

    static {
        firstOrdinal &= ~0;
        secondOrdinal = 2 >>> 32 | 2 << ~32 + 1;
        thirdOrdinal = Integer.reverse(-1073741824);
    }
}
