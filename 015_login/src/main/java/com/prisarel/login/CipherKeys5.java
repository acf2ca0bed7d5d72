/*
 * Holds a private initKeys method that fills EnumSwitchMap2.keyTable with three computed integers.
 */
package com.prisarel.login;

class CipherKeys5 {

    private static int seed;
    static int[] keys;
    private static void initKeys() {
        EnumSwitchMap2.keyTable = new int[] { 136 ^ 140, (23 + 95 - 71 + 129) ^ (4 + 36 - 19 + 124), -StringDecoder7.B("\u0163", (byte)98, 66).length() };
    }
}
