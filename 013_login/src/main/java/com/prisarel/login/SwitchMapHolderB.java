/*
 * Sets four private static ints at class load, two in field initializers and two in the static
 * block, using shift counts that wrap modulo 32.
 */
package com.prisarel.login;

class SwitchMapHolderB {

    // Ordinal slots 1 to 4, written as shift expressions.
    private static int slotOne = 16777216 >>> 248 | 16777216 << ~248 + 1;
    private static int slotTwo = (1 >>> 95 | 1 << -95) & ~0;
    private static int slotThree;
    private static int slotFour;

    static {
        slotThree = Integer.reverse(0xc0000000);
        slotFour = 16384 >>> 236 | 16384 << -236;
    }
}
