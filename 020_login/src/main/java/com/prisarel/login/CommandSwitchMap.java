/*
 * Holds four static int constants built from bit operations, which evaluate to 1, 2, 3 and 4.
 */
package com.prisarel.login;

class CommandSwitchMap {

    private static int bitOne = Integer.reverse(0x80000000);
    private static int bitTwo = Integer.reverse(0x40000000);
    private static int bitThree = (-1073741824 >>> 30 | -1073741824 << ~30 + 1) & ~0;
    private static int bitFour = Integer.reverse(0x20000000);

}
