/*
 * Holds three static int fields that are set once at class load from bit-shift and bit-reversal
 * expressions; the class has no other behaviour.
 */
package com.prisarel.login;

class ModeSwitchMap4 {
    private static int firstMapping = 8 >>> 131 | 8 << -131;
    private static int secondMapping;
    private static int thirdMapping;

    ModeSwitchMap4() {
    }

    static {
        secondMapping = Integer.reverse(0x40000000);
        thirdMapping = Integer.reverse(-1073741824);
    }
}
