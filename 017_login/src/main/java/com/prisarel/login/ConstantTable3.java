/*
 * Holds static int arrays; only offsets can be read elsewhere in the package.
 */
package com.prisarel.login;

class ConstantTable3 {

    private static int[] unusedFlags;

    static int[] offsets;

}
