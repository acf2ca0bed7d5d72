/*
 * Holds two private static ints computed with bit shifts and Integer.reverse.
 */
package com.prisarel.login;

class SwitchMapHolder5 {
    private static int firstCode = (262144 >>> 210 * 1 | 262144 << 1 * 1 + -211) & ~0 | 0;
    private static int secondCode = Integer.reverse(1073741824);
}
