/*
 * Its static initializer fills state on EnumSwitchMaps rather than on itself. It loads a constant
 * array, derives four keys from it with shifts, a rotate and a bit reversal, then builds one
 * ordinal-indexed table per enum, PrimaryMode and SecondaryMode, storing a key under each
 * constant. Order matters: the keys read the constants, and the tables read the keys. The fields
 * declared in this class are not touched by this code.
 */
package com.prisarel.login;

class EnumSwitchMaps2 {

    static int[] keysE;

    private static int reversedKey;
    private static int rotateKey;

    private static int[] constants;

    private static int shiftKeyA;
    private static int shiftKeyB;

    static int[] keysF;

    static {
        // Runs first because every key formula below reads EnumSwitchMaps.constants.
        EnumSwitchMaps.initConstants();

        // Shifts right by constants[1] and left by a derived distance, then masks with
        // constants[2]. Java keeps only the low five bits of each shift distance.
        EnumSwitchMaps.keyA = (EnumSwitchMaps.constants[0] >>> EnumSwitchMaps.constants[1]
                | EnumSwitchMaps.constants[0] << (EnumSwitchMaps.constants[1]
                        ^ EnumSwitchMaps.constants[2])
                        + EnumSwitchMaps.constants[3])
                & EnumSwitchMaps.constants[2];

        // Mirrors the bit order of constants[4], so bit 30 lands on bit 1.
        EnumSwitchMaps.keyC = Integer.reverse(EnumSwitchMaps.constants[4]);

        // A right shift by n combined with a left shift by -n is a rotate right by n, the same as
        // Integer.rotateRight.
        EnumSwitchMaps.keyD = EnumSwitchMaps.constants[5] >>> EnumSwitchMaps.constants[6]
                | EnumSwitchMaps.constants[5] << (-EnumSwitchMaps.constants[6]);

        // Same shape as keyA, but built from constants[7] and constants[8] and with no final mask.
        EnumSwitchMaps.keyB = EnumSwitchMaps.constants[7] >>> EnumSwitchMaps.constants[8]
                | EnumSwitchMaps.constants[7] << (EnumSwitchMaps.constants[8]
                        ^ EnumSwitchMaps.constants[2])
                        + EnumSwitchMaps.constants[3];

        // Switch tables for both enums; the guarding conditions never hold.
        EnumSwitchMaps.$SwitchMap$com$prisarel$login$PrimaryMode = new int[PrimaryMode.values().length];
        switchMaps: {
            primaryFirst: {
                try {
                    // Each entry sits in its own try block. A NoSuchFieldError, raised when the
                    // loaded enum lacks that constant, skips only that one entry.
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$PrimaryMode[PrimaryMode.FIRST.ordinal()] = EnumSwitchMaps.keyA;
                } catch (NoSuchFieldError ignored) {
                    break primaryFirst;
                }
                "".length();
                if (null != null) {
                    break switchMaps;
                }
            }
            primarySecond: {
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$PrimaryMode[PrimaryMode.SECOND.ordinal()] = EnumSwitchMaps.keyC;
                } catch (NoSuchFieldError ignored) {
                    break primarySecond;
                }
                "".length();
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.B("\u0199\u019a\u019b", (byte) 125, 66).length()) {
                    break switchMaps;
                }
            }
            // This array is allocated only once control reaches this point inside switchMaps,
            // after both PrimaryMode entries.
            EnumSwitchMaps.$SwitchMap$com$prisarel$login$SecondaryMode = new int[SecondaryMode.values().length];
            secondaryFirst: {
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$SecondaryMode[SecondaryMode.FIRST.ordinal()] = EnumSwitchMaps.keyD;
                } catch (NoSuchFieldError ignored) {
                    break secondaryFirst;
                }
                "".length();
                if (StringDecoder7.C("\u054c\u054d\u054e", (byte) 125, 67)
                        .length() < StringDecoder7.C("\u054c", (byte) 125, 67).length()) {
                    break switchMaps;
                }
            }
            secondarySecond: {
                try {
                    EnumSwitchMaps.$SwitchMap$com$prisarel$login$SecondaryMode[SecondaryMode.SECOND.ordinal()] = EnumSwitchMaps.keyB;
                } catch (NoSuchFieldError ignored) {
                    break secondarySecond;
                }
                "".length();
                if (StringDecoder7.D("\u054c\u054d", (byte) 125, 68).length() < 0) {}
            }
        }
    }

    private static void initConstants() {
        // Writes into EnumSwitchMaps.constants, not into a field of this class, replacing any
        // earlier array.
        EnumSwitchMaps.constants = new int[9];

        EnumSwitchMaps.constants[0] = ((113 + 86) - 83 + 17) ^ ((145 + 93 - 149) + 60);
        // Evaluates to 34 + 162 - 108 + 76 = 164. Used as a shift distance, as index 1 is in the
        // key formulas, only 164 & 31 = 4 counts.
        EnumSwitchMaps.constants[1] = ('s' ^ 'Q') + (50 + 65 - 100 + 147) - ('\016' ^ 'b') + ('z' ^ '6');
        EnumSwitchMaps.constants[2] = -StringDecoder7.C("\u04AD", (byte) 72, 67).length();
        EnumSwitchMaps.constants[3] = StringDecoder7.E("\u0524", (byte) 72, 69).length();

        // Evaluates to 0x40000000. Negating ~0x2002 & 0x325f (0x125d) gives ~0x125c, and ANDing
        // that with 0x4000125c keeps only bit 30.
        EnumSwitchMaps.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        EnumSwitchMaps.constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);

        // 140 ^ 150 is 26.
        EnumSwitchMaps.constants[6] = ((1 + 125) - 17 + 31) ^ ((79 + 36 - -12) + 23);
        EnumSwitchMaps.constants[7] = ('\023' ^ '{') ^ ('Ó' ^ '³');
        // 47 + 48 + 25 + 10 is 130. As a shift distance, that is 130 & 31 = 2.
        EnumSwitchMaps.constants[8] = (47 + 48 - -25) + 10;
    }
}
