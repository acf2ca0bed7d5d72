/*
 * Holds two private static int codes, which evaluate to 1 and 2.
 */
package com.prisarel.login;

class ModeOrdinalMap {
    private static int cCode = Integer.reverse(0b10000000000000000000000000000000);
    private static int dCode = (0b0000100000000 >>> 7) | (0b0000100000000 << -7) & ~0;
}
