/*
 * Holds one private static int array and declares no methods.
 */
package com.prisarel.login;

class ConstantsHolderA {
    private static int[] cacheTable;
}
