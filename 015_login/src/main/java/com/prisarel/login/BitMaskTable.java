/*
 * Builds, once at class load, an int array that maps ShiftMode ordinals to two case numbers and
 * stores it in ShiftKeys. The static block first fills ShiftKeys.values, then derives mixA and
 * mixB from those values by shifting and masking, and only then writes them into the switch map.
 * The map therefore cannot be built before the key array exists.
 */
package com.prisarel.login;

class BitMaskTable {

    static int[] table;

    private static int[] constants;
    private static int maskA;
    private static int maskB;

    static {
        ShiftKeys.initValues();
        // Java uses only the low five bits of an int shift distance, so any computed distance is
        // valid. The shift distance here is (values[1] ^ values[2]) + values[3], and the result is
        // masked by values[2].
        ShiftKeys.mixA = (ShiftKeys.values[0] >>> ShiftKeys.values[1] | ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3]) & ShiftKeys.values[2];
        // Shifting right by n and left by minus n rotates values[4] right by values[5] bits before
        // the mask.
        ShiftKeys.mixB = (ShiftKeys.values[4] >>> ShiftKeys.values[5] | ShiftKeys.values[4] << -ShiftKeys.values[5]) & ShiftKeys.values[2];
        // Maps ShiftMode ordinals to the case numbers computed above
        ShiftKeys.$SwitchMap$com$prisarel$login$ShiftMode = new int[ShiftMode.values().length];
        mapping: {
            firstCase: {
                // A NoSuchFieldError means the enum constant is absent at run time; that slot
                // keeps its default zero and the next case is still tried.
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$ShiftMode[ShiftMode.PRIMARY.ordinal()] = ShiftKeys.mixA;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                // A string length is never negative, so this test does not leave the mapping
                // block.
                if (StringDecoder7.C("\u0489", (byte) 60, 67).length() < 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$ShiftMode[ShiftMode.SECONDARY.ordinal()] = ShiftKeys.mixB;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        // Six entries: indexes 0 to 3 feed mixA, indexes 4 and 5 feed mixB, and index 2 is the
        // mask for both.
        ShiftKeys.values = new int[6];
        ShiftKeys.values[0] = ~0x6369 & 0x6769;
        ShiftKeys.values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (65 ^ 66 ^ 25);
        ShiftKeys.values[2] = -StringDecoder7.C("\u04c5", (byte) 80, 67).length();
        ShiftKeys.values[3] = StringDecoder7.E("\u052c", (byte) 80, 69).length();
        ShiftKeys.values[4] = -(~0x540 & 0x3FFE) & (~0x502 & 0x10003FBF);
        ShiftKeys.values[5] = 0x34 ^ 0x2f;
    }
}
