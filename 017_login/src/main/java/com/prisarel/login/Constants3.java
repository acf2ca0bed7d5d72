/*
 * Declares two static int arrays, a private masks and a package-visible offsets, neither given a
 * value here.
 */
package com.prisarel.login;

class Constants3 {
    private static int[] masks;
    static int[] offsets;
}
