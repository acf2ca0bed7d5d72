package com.prisarel.login;

/**
 * Bit-reversing a single-bit value moves that bit from position n to 31 - n.
 */
class KeyHolder {

    static int[] keyCache;

    private static int[] keys;
    private static final int reversedMin;
    private static final int reversedA;
    private static final int reversedB;

    static {
        // Must run first, because the reverse calls below read keys.
        initKeys();
        // bit-reversed values: 1, 2 and 3
        reversedMin = Integer.reverse(Integer.MIN_VALUE);
        reversedA = Integer.reverse(keys[0]);
        reversedB = Integer.reverse(keys[1]);
    }

    private static void initKeys() {
        keys = new int[2];
        keys[0] = 1073741824;
        keys[1] = -1073741824;
    }

}
