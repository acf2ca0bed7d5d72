/*
 * Static initialization fills KeyTable30's five-entry constants array. It derives keyMask from
 * entries 0 to 3 and reversedKey from entry 4, then writes both into KeyTable30's ordinal table
 * for KeyMode.PRIMARY and SECONDARY. initTables has to run before the derivations because they
 * read its array. An absent enum constant is caught as NoSuchFieldError and leaves its slot at
 * zero.
 */
package com.prisarel.login;

class BitTables {

    private static int seedC;
    private static int seedD;
    static int[] tableG;

    private static void initTables() {
        KeyTable30.constants = new int[5];
        KeyTable30.constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
        KeyTable30.constants[1] = 0xf2 ^ 0xc7;
        KeyTable30.constants[2] = -StringDecoder7.F("\u0550",
                (byte) 116, 70).length();
        KeyTable30.constants[3] = StringDecoder7.D("\u0531",
                (byte) 116, 68).length();
        KeyTable30.constants[4] = ~0x43f0 & 0x400043f0;
    }

    static {
        KeyTable30.initTables();
        // ORs a right shift of constants[0] by constants[1] with a left shift by (constants[1] ^
        // constants[2]) + constants[3]. The addition is evaluated before the shift, and only the
        // low five bits of each shift count take effect.
        KeyTable30.keyMask = KeyTable30.constants[0]
                >>> KeyTable30.constants[1]
                | KeyTable30.constants[0]
                << (KeyTable30.constants[1]
                ^ KeyTable30.constants[2])
                + KeyTable30.constants[3];
        // Integer.reverse mirrors all 32 bits, so bit 0 of constants[4] becomes bit 31 and vice
        // versa.
        KeyTable30.reversedKey = Integer.reverse(KeyTable30.constants[4]);
        // ordinal lookup table used by switches over KeyMode
        KeyTable30.$SwitchMap$com$prisarel$login$KeyMode = new int[KeyMode.values().length];
        mapping: {
            firstEntry: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$KeyMode[KeyMode.PRIMARY.ordinal()] = KeyTable30.keyMask;
                } catch (NoSuchFieldError e) {
                    // Leaves the PRIMARY slot at zero and continues with the SECONDARY entry.
                    break firstEntry;
                }
                "".length();
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.D("\u054f", (byte) 126, 68).length())) != 0) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    KeyTable30.$SwitchMap$com$prisarel$login$KeyMode[KeyMode.SECONDARY.ordinal()] = KeyTable30.reversedKey;
                } catch (NoSuchFieldError e) {
                    // Leaves the SECONDARY slot at its default zero.
                    break secondEntry;
                }
                "".length();
                if (-StringDecoder7.E("\u055a\u055b", (byte) 126, 69).length() >= 0) {}
            }
        }
    }
}
