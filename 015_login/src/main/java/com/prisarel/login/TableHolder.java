/*
 * Static holder with a private int table, a size and a flag, and no accessors.
 */
package com.prisarel.login;

class TableHolder {
    private static int tableFlag;
    private static int[] keyTable;

    private static int tableSize;
}
