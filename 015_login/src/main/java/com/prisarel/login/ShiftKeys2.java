/*
 * Builds a table from KeyMode ordinals to computed integers during class initialization. Only
 * THIRD and FOURTH get values, so every other slot stays zero.
 */
package com.prisarel.login;

class ShiftKeys2 {

    // Switch table indexed by KeyMode ordinal
    static int[] switchCodes;

    private static int[] keys;

    private static int rotatedKey;
    private static int reversedKey;

    private static void initKeys() {
        keys = new int[3];
        keys[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        keys[1] = 90 + 174 - 185 + 97;
        keys[2] = ~0x2433 & 0x40002433;
    }

    static {
        initKeys();
        // Right rotation: with shift counts masked to five bits, x << -n moves the bits dropped by
        // x >>> n back in at the top.
        rotatedKey = keys[0] >>> keys[1] | keys[0] << -keys[1];
        reversedKey = Integer.reverse(keys[2]);

        switchCodes = new int[KeyMode.values().length];
        try {
            switchCodes[KeyMode.THIRD.ordinal()] = rotatedKey;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchCodes[KeyMode.FOURTH.ordinal()] = reversedKey;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
