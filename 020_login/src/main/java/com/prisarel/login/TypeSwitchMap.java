/*
 * Holds two static int constants from Integer.reverse: bitOne is 1 and bitTwo is 2.
 */
package com.prisarel.login;

class TypeSwitchMap {

    private static int bitOne = Integer.reverse(0x80000000);
    private static int bitTwo = Integer.reverse(0x40000000);

}
