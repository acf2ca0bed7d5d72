/*
 * Fills CODES once, at class load: initKeys builds KEYS, then the static block derives three case
 * values from pairs of keys and stores each one at its mode's slot.
 */
package com.prisarel.login;

class ConstantTable6 {

    private static int[] KEYS;
    private static int primaryCase;
    private static int secondaryCase;
    private static int tertiaryCase;

    private static void initKeys() {
        KEYS = new int[7];
        KEYS[0] = -(~17968 & 22271) & (~272 & 20958);
        KEYS[1] = 160 + 67 - 62 + 9;
        KEYS[2] = -(~16656 & 30203) & (~18945 & 1073774315);
        KEYS[3] = 208 ^ 140 ^ (113 ^ 33);
        KEYS[4] = (134 + 172 - 211 + 85) ^ (83 + 56 - 35 + 46);
        KEYS[5] = -StringDecoder7.B("\u00a3", (byte) 2, 66).length();
        KEYS[6] = StringDecoder7.A("\u00a3", (byte) 2, 65).length();
    }

    // switch case labels, indexed by SwitchMode ordinal
    static int[] CODES;

    static {
        initKeys();
        // The pattern x >>> n | x << -n is a right rotation by n bits, because Java uses only the
        // low five bits of an int shift count.
        primaryCase = KEYS[0] >>> KEYS[1] | KEYS[0] << -KEYS[1];
        secondaryCase = Integer.reverse(KEYS[2]);
        tertiaryCase = (KEYS[3] >>> KEYS[4] | KEYS[3] << (KEYS[4] ^ KEYS[5]) + KEYS[6]) & KEYS[5];
        CODES = new int[SwitchMode.values().length];
        // Each store has its own try, so a NoSuchFieldError for one mode leaves that slot at zero
        // and the others are still filled.
        try {
            CODES[SwitchMode.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CODES[SwitchMode.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            CODES[SwitchMode.TERTIARY.ordinal()] = tertiaryCase;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
