/*
 * Declares key fields and a private initKeys that replaces KeyTable30.constants with a new
 * five-entry array, discarding whatever array was stored there before.
 */
package com.prisarel.login;

class SwitchKeys2 {

    private static int firstKey;
    private static int secondKey;
    static int[] sharedKeys;
    private static int[] keyTable;

    private static void initKeys() {
        KeyTable30.constants = new int[]{
                -(~0x118 & 0x757f) & (~0x18 & 0x20747e),
                199 ^ 242,
                -StringDecoder7.D("\u04a1", (byte) 68, 68).length(),
                StringDecoder7.B("\u0127", (byte) 68, 66).length(),
                ~0x43f0 & 0x400043f0
        };
    }
}
