/*
 * Holds two static int arrays; only sharedIndexes can be reached from elsewhere in the package.
 */
package com.prisarel.login;

class IndexHolder {
    private static int[] extraIndexes;
    static int[] sharedIndexes;
}
