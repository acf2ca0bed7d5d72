/*
 * Holds two private static ints computed by rotating literals at class initialization.
 */
package com.prisarel.login;

class StatusSwitchMap {

    private static int shiftA = Integer.rotateRight(0x00002000, 45);
    private static int shiftB = Integer.rotateRight(0x00040000, 177);

}
