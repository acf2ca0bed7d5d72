/*
 * Builds, at class load, a lookup table indexed by LoginOption ordinal. Five integers are prepared
 * first, two values are derived from them, and each value is stored under one option's slot.
 */
package com.prisarel.login;

class KeyScrambler {

    private static int[] keys;
    private static int mixedSeed;
    static int[] table;
    private static int reversedKey;

    static {
        // Must run first, since every derived value below reads the keys array.
        KeyScrambler.initKeys();
        // Java shift precedence groups this as (keys[0] >>> keys[1]) | (keys[0] << ((keys[1] ^
        // keys[2]) + keys[3])). Shift counts use only their low five bits.
        KeyScrambler.mixedSeed = KeyScrambler.keys[0]
                >>> KeyScrambler.keys[1]
                | KeyScrambler.keys[0]
                << (KeyScrambler.keys[1]
                ^ KeyScrambler.keys[2])
                + KeyScrambler.keys[3];
        KeyScrambler.reversedKey = Integer.reverse(KeyScrambler.keys[4]);
        // lookup table indexed by the option's ordinal
        KeyScrambler.table = new int[LoginOption.values().length];
        // If a named constant is missing at runtime, NoSuchFieldError skips just that slot, which
        // stays 0, as do slots of unlisted options.
        outer: {
            firstCase: {
                try {
                    KeyScrambler.table[LoginOption.FIRST_CASE.ordinal()] = KeyScrambler.mixedSeed;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                // When this evaluates nonzero, the second assignment is skipped entirely.
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.E("\u0524", (byte) 72, 69).length())) != 0) {
                    break outer;
                }
            }
            secondCase: {
                try {
                    KeyScrambler.table[LoginOption.SECOND_CASE.ordinal()] = KeyScrambler.reversedKey;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if (-StringDecoder7.B("\u012f\u0130", (byte) 72, 66).length() >= 0) {}
            }
        }
    }

    private static void initKeys() {
        KeyScrambler.keys = new int[5];
        KeyScrambler.keys[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
        KeyScrambler.keys[1] = 0xf2 ^ 0xc7;
        // These two keys come from the lengths of strings that StringDecoder7 returns.
        KeyScrambler.keys[2] = -StringDecoder7.F("\u0500",
                (byte) 36, 70).length();
        KeyScrambler.keys[3] = StringDecoder7.C("\u0441",
                (byte) 36, 67).length();
        KeyScrambler.keys[4] = ~0x43f0 & 0x400043f0;
    }
}
