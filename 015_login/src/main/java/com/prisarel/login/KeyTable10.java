/*
 * Fills shared tables in KeyTable30 while the class is initialised: a constants array, two values
 * computed from it, and a table indexed by Mode ordinal. The static block calls
 * KeyTable30.initConstants and then reads constants 0 to 4, so that array needs at least five
 * entries first. initKeys writes the same array.
 */
package com.prisarel.login;

class KeyTable10 {

    private static int firstKey;
    private static int secondKey;

    static {
        KeyTable30.initConstants();
        // The shift distance on the right is (c1 ^ c2) + c3, because + binds tighter than <<. Java
        // takes both shift distances modulo 32.
        KeyTable30.keyMask = (KeyTable30.constants[0] >>> KeyTable30.constants[1]) | (KeyTable30.constants[0] << (KeyTable30.constants[1] ^ KeyTable30.constants[2]) + KeyTable30.constants[3]);
        KeyTable30.reversedKey = Integer.reverse(KeyTable30.constants[4]);
        // ordinal lookup table for switches over Mode
        KeyTable30.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        l1: {
            l2: {
                // Each entry is written in its own try block, so a NoSuchFieldError from a missing
                // Mode constant skips only that entry.
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = KeyTable30.keyMask;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // When this expression is non-zero, the code leaves l1 and the SECONDARY entry is
                // never written.
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.F("\u054e", (byte) 114, 70).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = KeyTable30.reversedKey;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (-StringDecoder7.B("\u0183\u0184", (byte) 114, 66).length() >= 0) {}
            }
        }
    }

    /**
     * Replaces any existing constants array with a new five-slot array, filled from bit
     * expressions and StringDecoder7 result lengths.
     */
    private static void initKeys() {
        KeyTable30.constants = new int[5];
        KeyTable30.constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
        KeyTable30.constants[1] = 0xf2 ^ 0xc7;
        KeyTable30.constants[2] = -StringDecoder7.D("\u047a", (byte) 55, 68).length();
        KeyTable30.constants[3] = StringDecoder7.A("\u010d", (byte) 55, 65).length();
        KeyTable30.constants[4] = ~0x43f0 & 0x400043f0;
    }

}
