/*
 * Declares two static int fields computed from constants; the class has no methods.
 */
package com.prisarel.login;

class AuthModeSwitchMapB {

    private static int bCode = Integer.reverse(1073741824);
    private static int cCode = 64 >>> 6 | 64 << -6;
}
