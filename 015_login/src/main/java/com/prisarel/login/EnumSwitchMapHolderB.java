/*
 * Fills, at class load, an int table indexed by ChoiceKind ordinal: mixParams is filled first, two
 * keys are derived from it by shift-and-or arithmetic, and each key is stored at its constant's
 * ordinal, with any constant missing at runtime leaving its slot at zero.
 */
package com.prisarel.login;

class EnumSwitchMapHolderB {

    static int[] indexes;
    private static int mixKeyA;
    private static int mixKeyB;
    private static int[] mixParams;

    private static void initMixParams() {
        mixParams = new int[6];
        int paramIdx = 0;

        mixParams[paramIdx++] = ~0x2201 & 0x2601;
        mixParams[paramIdx++] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        mixParams[paramIdx++] = ~0x1d80 & 0x1f80;
        mixParams[paramIdx++] = 79 + 78 - -35 + 8;
        mixParams[paramIdx++] = -StringDecoder7.C("", (byte) 4, 67).length();
        mixParams[paramIdx++] = StringDecoder7.B("", (byte) 4, 66).length();
    }

    static {
        initMixParams();
        // Rotate right: mixParams[0] is 0x400 and mixParams[1] is 201 ^ 131 = 74, a shift of 74
        // mod 32 = 10, so mixKeyA is 1.
        mixKeyA = mixParams[0] >>> mixParams[1] | mixParams[0] << -mixParams[1];
        // The right shift moves 0x200 by 200 mod 32 = 8, giving 2; the left shift distance and the
        // final mask come from mixParams[4] and mixParams[5].
        mixKeyB = ((mixParams[2] >>> mixParams[3])
                | (mixParams[2] << (mixParams[3]
                ^ mixParams[4]) + mixParams[5])) & mixParams[4];
        // Case labels for switches over ChoiceKind; constants missing at runtime are skipped.
        indexes = new int[ChoiceKind.values().length];
        // Tracks whether FIRST resolved; if it did not, the check below is short-circuited and
        // SECOND is always tried.
        boolean firstMapped = true;
        try {
            indexes[ChoiceKind.FIRST.ordinal()] = mixKeyA;
        } catch (NoSuchFieldError ignored) {
            firstMapped = false;
        }
        // The second entry is left out only when the first was mapped and this check is non-zero.
        if (!firstMapped || ((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                ^ -StringDecoder7.D("", (byte) 121, 68)
                .length())) == 0) {
            try {
                indexes[ChoiceKind.SECOND.ordinal()] = mixKeyB;
            } catch (NoSuchFieldError ignored) {
            }
        }
    }
}
