/*
 * Static holder with a package-visible int table and two private int fields.
 */
package com.prisarel.login;

class ConstantsHolder3 {
    private static int constFlagA;
    private static int constFlagB;
    static int[] hashTable;
}
