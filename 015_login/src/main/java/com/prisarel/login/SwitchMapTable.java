/*
 * Builds two int tables indexed by enum ordinal, one for ChoiceKind and one for VariantKind, that
 * other classes read directly. The static initializer first fills the constants array, then
 * derives four keys from it with shifts and a bit reversal, then stores each key at its enum
 * constant's ordinal.
 */
package com.prisarel.login;

class SwitchMapTable {

    private static int firstKey;
    private static int[] constants;
    private static int secondKey;
    static int[] choiceKindSwitch;
    static int[] variantKindSwitch;
    private static int reversedKey;
    private static int fourthKey;

    static {
        // Must run first, because every key below reads constants.
        initConstants();
        // Combines a right shift and a left shift of constants[0], then masks the result with
        // constants[2].
        firstKey = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        reversedKey = Integer.reverse(constants[4]);
        // Java uses only the low five bits of a shift count, so shifting left by the negated count
        // makes this a right rotation of constants[5] by constants[6].
        secondKey = constants[5] >>> constants[6] | constants[5] << -constants[6];
        fourthKey = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3];

        // Constants missing at runtime are skipped.
        choiceKindSwitch = new int[ChoiceKind.values().length];
        try {
            choiceKindSwitch[ChoiceKind.FIRST.ordinal()] = firstKey;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            choiceKindSwitch[ChoiceKind.SECOND.ordinal()] = reversedKey;
        } catch (NoSuchFieldError ignored) {
        }

        variantKindSwitch = new int[VariantKind.values().length];
        try {
            variantKindSwitch[VariantKind.FIRST.ordinal()] = secondKey;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            variantKindSwitch[VariantKind.SECOND.ordinal()] = fourthKey;
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0x0E ^ 0x62) + (0x7A ^ 0x36);
        // This value comes from the length of a decoded string rather than from a literal.
        constants[2] = -SymbolDecoder.decode("\u0508", (byte) 0x2C, 69).length();
        constants[3] = GlyphDecoder.decode("\u0459", (byte) 0x2C, 68).length();
        constants[4] = -(~0x2002 & 12895) & (~0x6800 & 0x40007a5c);
        constants[5] = -(~4 & 32598) & (~2 & 0x4007f53);
        constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        constants[7] = 0x13 ^ 0x7B ^ (0xD3 ^ 0xB3);
        constants[8] = 47 + 48 - -25 + 10;
    }
}
