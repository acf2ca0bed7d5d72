/*
 * Holds a small integer table; initKeys fills three entries with fixed bitwise and arithmetic
 * expressions.
 */
package com.prisarel.login;

class ModConstants {

    private static int[] keys;
    private static int seed;
    static int[] values;

    private static void initKeys() {
        MaskKeys.keys = new int[3];
        MaskKeys.keys[0] = - (~1199 & 24255) & (~8560 & 97151);
        MaskKeys.keys[1] = 90 + 174 - 185 + 97;
        MaskKeys.keys[2] = ~9267 & 1073751091;
    }

}
