/*
 * Holds two private static ints, evaluating to 1 and 2.
 */
package com.prisarel.login;

class StateSwitchMap2 {
    private static int valueA = Integer.reverse(-2147483648);
    private static int valueB = 256 >>> 7 | 256 << ~7 + 1;

}
