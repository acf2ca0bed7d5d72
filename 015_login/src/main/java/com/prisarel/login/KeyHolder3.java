/*
 * Fills a static three-element int array from fixed arithmetic expressions when initKeys runs.
 */
package com.prisarel.login;

class KeyHolder3 {

    private static int[] keys;

    private static void initKeys() {
        keys = new int[3];
        keys[0] = ((-(~0x00004af & 0x0005ebf)) & (~0x0002170 & 0x00017b7f));
        keys[1] = (90 + 174 - 185 + 97);
        keys[2] = ~0x2433 & 0x40002433;
    }
}
