/*
 * Holds three private static int codes, one set by a field initializer and two by the static
 * initializer.
 */
package com.prisarel.login;

class SwitchMapHolder {
    private static int codeTwo;
    private static int codeThree;
    private static int codeOne = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << 63;

    static {
        codeTwo = 524288 >>> 242 | 524288 << -242;
        codeThree = 201326592 >>> 122 | 201326592 << -122;
    }
}
