/*
 * Builds a lookup array from SessionMode ordinals to int values in KeyTable30 during class
 * initialization. The static block fills KeyTable30.constants through KeyTable30.initKeys and
 * derives keyMask and reversedKey from it. It then stores keyMask in the ONLINE slot and
 * reversedKey in the OFFLINE slot.
 */
package com.prisarel.login;

class SwitchMapHolder8 {

    private static int firstKey;
    private static int secondKey;

    private static void initKeys() {
        KeyTable30.constants = new int[]{
                -(~0x118 & 0x757f) & (~0x18 & 0x20747e),
                199 ^ 242,
                -StringDecoder7.E("\u0547", (byte) 107, 69).length(),
                StringDecoder7.D("\u0516", (byte) 107, 68).length(),
                ~0x43f0 & 0x400043f0
        };
    }

    static {
        KeyTable30.initKeys();
        // Runs after initKeys because both derived values read constants, and before the map
        // entries that store them.
        KeyTable30.keyMask = KeyTable30.constants[0] >>> KeyTable30.constants[1] | KeyTable30.constants[0] << (KeyTable30.constants[1] ^ KeyTable30.constants[2]) + KeyTable30.constants[3];
        KeyTable30.reversedKey = Integer.reverse(KeyTable30.constants[4]);
        // Fills the switch map, skipping constants that are missing at runtime
        KeyTable30.$SwitchMap$com$prisarel$login$SessionMode = new int[SessionMode.values().length];
        entries: {
            firstEntry: {
                try {
                    // The array is sized from SessionMode.values(), so every ordinal is in range,
                    // and any slot left unwritten stays zero.
                    KeyTable30.$SwitchMap$com$prisarel$login$SessionMode[SessionMode.ONLINE.ordinal()] = KeyTable30.keyMask;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.A("\u011f", (byte) 64, 65).length()))
                        != 0) {
                    // When the constant test is nonzero, leaving entries also skips the OFFLINE
                    // assignment.
                    break entries;
                }
            }
            secondEntry: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$SessionMode[SessionMode.OFFLINE.ordinal()] = KeyTable30.reversedKey;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (-StringDecoder7.E("\u051c\u051d", (byte) 64, 69).length() >= 0) {}
            }
        }
    }

}
