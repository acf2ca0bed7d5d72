/*
 * Holds static integer seeds and tables, with only lookup visible package-wide.
 */
package com.prisarel.login;

class CipherConstants2 {
    private static int seedA;
    private static int seedB;
    private static int seedC;
    private static int[] keyTable2;
    static int[] lookup;
}
