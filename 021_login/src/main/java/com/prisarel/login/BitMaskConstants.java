/*
 * Holds four private constants derived by shifts and bit reversals.
 */
package com.prisarel.login;

class BitMaskConstants {
    // These evaluate to 1, 2, 3 and 4.
    private static final int maskA = ~0 & (536870912 >>> 189 | 536870912 << -189);
    private static final int maskB = ~0 & (0x00000020 >>> 68 | 0x00000020 << ~68 + 1);
    private static final int maskC = Integer.reverse(-1073741824);
    private static final int maskD = Integer.reverse(0x20000000);
}
