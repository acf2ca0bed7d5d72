/*
 * Holds a package-visible static int array, sharedIndexes, for other classes in this package.
 */
package com.prisarel.login;

class ArrayHolder {

    private static int[] values;
    static int[] sharedIndexes;

}
