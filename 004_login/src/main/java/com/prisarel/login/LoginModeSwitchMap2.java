/*
 * Holds four private static ints computed at class initialization, three in field initializers and
 * maskD in the static block.
 */
package com.prisarel.login;

class LoginModeSwitchMap2 {

    private static int maskD;
    private static int maskA = Integer.rotateRight(0x08000000, 155);
    private static int maskB = Integer.reverse(0x40000000);
    private static int maskC = Integer.reverse(0xC0000000);

    static {
        maskD = Integer.rotateRight(0x00800000, 117);
    }

}
