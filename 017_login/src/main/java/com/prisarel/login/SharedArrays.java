/*
 * Holds two static int arrays; only sharedArray is visible to the package.
 */
package com.prisarel.login;

class SharedArrays {

    static int[] sharedArray;
    private static int[] lengthCache;
}
