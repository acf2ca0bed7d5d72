/*
 * Sets a private static int to one, the bit reversal of Integer.MIN_VALUE.
 */
package com.prisarel.login;

public class BitConstants2 {

    private static int constantOne;

    static {
        constantOne = Integer.reverse(Integer.MIN_VALUE);
    }

}
