/*
 * The static initializer fills KeyTable30.constants, derives keyMask by a rotate-style shift and
 * seed by reversing the bits of constants[4], then stores both in the State switch map.
 */
package com.prisarel.login;

class TableConstants {

    private static int[] constants;

    static {
        KeyTable30.initConstants();
        // Java keeps only the low five bits of an int shift count, so the left shift amount,
        // (constants[1] ^ constants[2]) + constants[3], wraps into 0 to 31.
        KeyTable30.keyMask = KeyTable30.constants[0] >>> KeyTable30.constants[1]
            | KeyTable30.constants[0]
            << (KeyTable30.constants[1] ^ KeyTable30.constants[2]) + KeyTable30.constants[3];
        KeyTable30.seed = Integer.reverse(KeyTable30.constants[4]);
        // Maps the enum ordinals to their switch case numbers.
        KeyTable30.$SwitchMap$com$prisarel$login$State = new int[State.values().length];
        try {
            KeyTable30.$SwitchMap$com$prisarel$login$State[State.ACTIVE.ordinal()] = KeyTable30.keyMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // A State constant missing at run time throws NoSuchFieldError, which is ignored, so
            // that entry stays zero.
            KeyTable30.$SwitchMap$com$prisarel$login$State[State.INACTIVE.ordinal()] = KeyTable30.seed;
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static int seed;
    static int[] flags;

    /**
     * Writes five slots: slots 2 and 3 come from lengths of StringDecoder7 results, with slot 2
     * negated, and the rest come from bit expressions.
     */
    private static void initConstants() {
        KeyTable30.constants = new int[5];
        KeyTable30.constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
        KeyTable30.constants[1] = 0xf2 ^ 0xc7;
        KeyTable30.constants[2] = -StringDecoder7.D("\u04a1", (byte) 68, 68).length();
        KeyTable30.constants[3] = StringDecoder7.C("\u04a1", (byte) 68, 67).length();
        KeyTable30.constants[4] = ~0x43f0 & 0x400043f0;
    }
}
