/*
 * Fills the six-entry mixParams table in ConstantsHolder4. Each entry comes from constant bit
 * masks, plain arithmetic or the length of a decoded string.
 */
package com.prisarel.login;

class LegacyConstantTable {
    static int[] ivTable;

    private static int mask1;
    private static int mask2;
    private static int[] legacyKeys;

    private static void initLegacyKeys() {
        ConstantsHolder4.mixParams = new int[6];
        // ~a & b keeps only the bits of b that a does not have.
        ConstantsHolder4.mixParams[0] = ~0x2201 & 0x2601;
        // ^ binds more loosely than + and -, so both sums are computed before they are XORed.
        ConstantsHolder4.mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        ConstantsHolder4.mixParams[2] = ~0x1d80 & 0x1f80;
        ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
        // The entry is minus a decoded string's length, so it is zero or negative.
        ConstantsHolder4.mixParams[4] = -StringDecoder7.A("\u014d", (byte)87, 65).length();
        ConstantsHolder4.mixParams[5] = StringDecoder7.E("\u0533", (byte)87, 69).length();
    }
}
