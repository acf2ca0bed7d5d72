/*
 * Holds three private static ints set through Integer.reverse and has only an empty constructor.
 */
package com.prisarel.login;

class ConnectTypeSwitchMaps {
    // Switch case indices 3, 1 and 2, stored bit-reversed
    private static int thirdCase = Integer.reverse(-1073741824);
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCase = Integer.reverse(1073741824);

    ConnectTypeSwitchMaps() {
    }
}
