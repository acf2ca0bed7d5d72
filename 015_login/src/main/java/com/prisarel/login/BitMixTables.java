/*
 * Builds two int lookup tables indexed by enum ordinal, one for BitMixKind and one for BitMixMode,
 * and fills them with keys derived from constant arithmetic. The static initializer first fills
 * the nine-slot constants array, then derives keyA, keyC, keyD and keyB from it. It then stores
 * each key at the ordinal of one enum constant. Table entries that are not written stay zero.
 */
package com.prisarel.login;

class BitMixTables {

    private static int keyA;
    private static int keyD;
    private static int[] constants;
    private static int keyB;
    static int[] mixMasks;

    // Fills the enum switch tables; the arithmetic conditions are constant guards.
    static {
        // This must run first, because every key below reads the constants array, which stays null
        // until this call fills it.
        EnumSwitchMaps.initConstants();
        // keyA ORs a right shift of constants[0] with a left shift whose distance is built from
        // constants[1], [2] and [3], then masks the result with constants[2].
        EnumSwitchMaps.keyA = (EnumSwitchMaps.constants[0]
                >>> EnumSwitchMaps.constants[1]
                | EnumSwitchMaps.constants[0]
                << (EnumSwitchMaps.constants[1]
                ^ EnumSwitchMaps.constants[2])
                + EnumSwitchMaps.constants[3])
                & EnumSwitchMaps.constants[2];
        // keyC is constants[4] with its 32 bits in reverse order, so bit 0 of the source becomes
        // bit 31.
        EnumSwitchMaps.keyC = Integer.reverse(EnumSwitchMaps.constants[4]);
        // A right shift by n ORed with a left shift by -n rotates right by n bits, because Java
        // uses only the low five bits of an int shift distance; for example, rotating 1 right by 1
        // gives Integer.MIN_VALUE.
        EnumSwitchMaps.keyD = EnumSwitchMaps.constants[5]
                >>> EnumSwitchMaps.constants[6]
                | EnumSwitchMaps.constants[5]
                << -EnumSwitchMaps.constants[6];
        EnumSwitchMaps.keyB = EnumSwitchMaps.constants[7]
                >>> EnumSwitchMaps.constants[8]
                | EnumSwitchMaps.constants[7]
                << (EnumSwitchMaps.constants[8]
                ^ EnumSwitchMaps.constants[2])
                + EnumSwitchMaps.constants[3];
        // The table has one slot per BitMixKind value, so every ordinal is a valid index.
        EnumSwitchMaps.$SwitchMap$com$prisarel$login$BitMixKind = new int[BitMixKind.values().length];
        l1: {
            l2: {
                // If the enum constant is missing at run time, reading it throws NoSuchFieldError;
                // breaking out of l2 skips only this entry and continues with the next block.
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$BitMixKind[BitMixKind.FIRST.ordinal()] = EnumSwitchMaps.keyA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // null != null is always false, so this break never runs.
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$BitMixKind[BitMixKind.SECOND.ordinal()] = EnumSwitchMaps.keyC;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.D("\u0495\u0496\u0497", (byte) 64,
                        68).length()) {
                    break l1;
                }
            }
            // The BitMixMode table is allocated inside l1, so it only exists if no earlier guard
            // breaks out of l1.
            EnumSwitchMaps.$SwitchMap$com$prisarel$login$BitMixMode = new int[BitMixMode.values().length];
            l4: {
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$BitMixMode[BitMixMode.FIRST.ordinal()] = EnumSwitchMaps.keyD;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (StringDecoder7.D("\u0495\u0496\u0497", (byte) 64, 68).length()
                        < StringDecoder7.D("\u0495", (byte) 64, 68)
                        .length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$BitMixMode[BitMixMode.SECOND.ordinal()] = EnumSwitchMaps.keyB;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (StringDecoder7.F("\u051c\u051d", (byte) 64, 70).length() < 0) {}
            }
        }
    }

    /**
     * Slot 2 is the negated length of a string from StringDecoder7, so it is zero or negative, and
     * slot 3 is a plain length; the other slots are fixed integer expressions.
     */
    private static void initConstants() {
        EnumSwitchMaps.constants = new int[9];
        EnumSwitchMaps.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        EnumSwitchMaps.constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xe ^ 0x62)
                + (0x7a ^ 0x36);
        EnumSwitchMaps.constants[2] = -StringDecoder7.F("\u04ee",
                (byte) 18, 70).length();
        EnumSwitchMaps.constants[3] = StringDecoder7.C("\u040b",
                (byte) 18, 67).length();
        EnumSwitchMaps.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        EnumSwitchMaps.constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        EnumSwitchMaps.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        EnumSwitchMaps.constants[7] = 0x13 ^ 0x7b ^ (0xd3 ^ 0xb3);
        EnumSwitchMaps.constants[8] = 47 + 48 - -25 + 10;
    }
}
