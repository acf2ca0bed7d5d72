/*
 * Holds two private static int constants that evaluate to 1 and 2.
 */
package com.prisarel.login;

class EnumSwitchMap5 {

    private static int FIRST_CASE = Integer.reverse(Integer.MIN_VALUE);
    private static int SECOND_CASE = Integer.reverse(1073741824);
}
