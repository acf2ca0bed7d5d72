/*
 * Declares three private static int fields and one private int table, plus a package-visible int
 * array named buffer.
 */
package com.prisarel.login;

class ByteTable {
    private static int[] bitTable;
    private static int seedC;
    private static int seedD;
    static int[] buffer;

}
