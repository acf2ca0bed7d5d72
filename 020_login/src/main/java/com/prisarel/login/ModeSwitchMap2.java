/*
 * Holds two bit-computed static int constants: bitMask is 1 and flagValue is 2.
 */
package com.prisarel.login;

class ModeSwitchMap2 {

    private static int bitMask = 67108864 >>> 122 | 67108864 << ~122 + 1;
    private static int flagValue = Integer.reverse(0x40000000);

}
