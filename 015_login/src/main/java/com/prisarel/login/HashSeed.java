/*
 * Computes a static int from four hashKeys entries by combining an unsigned right shift with a
 * left shift.
 */
package com.prisarel.login;

public final class HashSeed {

    private static int hash;
    private static int[] hashKeys;

    static {
        initKeys();
        hash = hashKeys[0] >>> hashKeys[1] | hashKeys[0] << ((hashKeys[1] ^ hashKeys[2]) + hashKeys[3]);
    }
}
