/*
 * Holds one private mask that is fixed at class load, plus a prefix test.
 */
package com.prisarel.login;

public class BitMaskConstants2 {

    private static int unitMask;

    private static boolean startsWithIgnoreCase(String prefix, String value) {
        return value.toLowerCase().startsWith(prefix);
    }

    static {
        // Reversing the bit order moves the sign bit to bit zero, so unitMask becomes 1.
        unitMask = Integer.reverse(0x80000000);
    }
}
