/*
 * Holds static integer arrays and seeds; only table is visible package-wide.
 */
package com.prisarel.login;

class LookupTables2 {

    private static int seedA;
    private static int seedB;
    private static int[] keyTable;
    static int[] table;

}
