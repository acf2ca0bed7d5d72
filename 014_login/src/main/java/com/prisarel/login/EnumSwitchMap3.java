/*
 * Holds two private static ints, each set by a constant bit rotation.
 */
package com.prisarel.login;

class EnumSwitchMap3 {
    private static int highIndex = (2048 >>> 170 | 2048 << ~170 + 1) & ~0;
    private static int lowIndex = (524288 >>> 147 | 524288 << -147) & ~0;

    EnumSwitchMap3() {
    }
}
