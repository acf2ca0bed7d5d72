/*
 * Holds two bit-computed static int constants: bitMask is 1 and flagValue is 2.
 */
package com.prisarel.login;

class StateSwitchMap {

    private static int bitMask = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
    private static int flagValue = Integer.reverse(0x40000000);

}
