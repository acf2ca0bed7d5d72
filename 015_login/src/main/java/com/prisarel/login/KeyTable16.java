package com.prisarel.login;

class KeyTable16 {

    private static int[] keys;

    private static int keySeed;
    static int[] values;

    /**
     * Replaces MaskKeys.keys with a new three-entry array.
     */
    private static void initKeys() {
        MaskKeys.keys = new int[3];
        MaskKeys.keys[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        MaskKeys.keys[1] = 90 + 174 - 185 + 97;
        MaskKeys.keys[2] = ~0x2433 & 0x40002433;
    }

}
