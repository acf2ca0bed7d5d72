/*
 * Declares two static int fields computed from constants; the class has no methods.
 */
package com.prisarel.login;

class AuthModeSwitchMapA {

    private static int dCode = Integer.reverse(Integer.MIN_VALUE);
    private static int eCode = 33554432 >>> 184 | 33554432 << -184;
}
