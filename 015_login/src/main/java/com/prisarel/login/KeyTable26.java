/*
 * Holds a package-visible int array named keys, alongside three private int fields.
 */
package com.prisarel.login;

class KeyTable26 {
    private static int seedA;
    static int[] keys;
    private static int seedB;
    private static int seedC;
}
