/*
 * Declares static integer state; only tables is visible outside this class, while keys and
 * unusedKey stay private.
 */
package com.prisarel.login;

class KeyTables2 {
    private static int[] keys;

    private static int unusedKey;

    static int[] tables;
}
