/*
 * The static initializer runs IntKeys2.initKeys first, then sets IntKeys2.keyA, keyB and keyC by
 * bit-reversing values. That order matters because the reversals read keys[0] and keys[1].
 */
package com.prisarel.login;

class BitMaskInitializer {

    private static int[] masks;

    private static int maskA;

    static int[] keyValues;

    private static int maskB;

    private static int maskC;

    static {
        IntKeys2.initKeys();
        // MIN_VALUE has only the top bit set, so reversing it yields 1.
        IntKeys2.keyC = Integer.reverse(Integer.MIN_VALUE);
        IntKeys2.keyA = Integer.reverse(IntKeys2.keys[0]);
        IntKeys2.keyB = Integer.reverse(IntKeys2.keys[1]);
    }

    private static void initKeys() {
        IntKeys2.keys = new int[2];
        IntKeys2.keys[0] = ~0x7d60 & 0x40007d60;
        IntKeys2.keys[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }

}
