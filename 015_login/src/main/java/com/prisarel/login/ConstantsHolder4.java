/*
 * Computes two mix keys from a six-entry parameter array and stores them in a switch map indexed
 * by ResultType ordinal. Each store tolerates a missing constant.
 */
package com.prisarel.login;

class ConstantsHolder4 {
    static int[] mixParams;
    static int mixKeyA;
    static int mixKeyB;
    static final int[] resultTypeSwitchMap;

    /**
     * Must run first, because both mix keys read this array in the static block.
     */
    static void initMixParams() {
        mixParams = new int[6];
        mixParams[0] = ~0x2201 & 0x2601;
        mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        mixParams[2] = ~0x1d80 & 0x1f80;
        mixParams[3] = 79 + 78 - -35 + 8;
        mixParams[4] = -StringDecoder7.F("\u054f", (byte) 115, 70).length();
        mixParams[5] = StringDecoder7.B("\u0185", (byte) 115, 66).length();
    }

    static {
        ConstantsHolder4.initMixParams();
        // Java masks int shift counts to five bits, so shifting right by n and left by -n combines
        // into a rotation right by n.
        mixKeyA = mixParams[0] >>> mixParams[1] | mixParams[0] << mixParams[1] * -1;
        // Uses a computed left-shift count instead of the negation, then masks the result with
        // mixParams[4].
        mixKeyB = (mixParams[2] >>> mixParams[3] | mixParams[2] << (mixParams[3] ^ mixParams[4]) + mixParams[5]) & mixParams[4];
        // Holds one slot per ResultType ordinal. Any slot not written stays zero.
        resultTypeSwitchMap = new int[ResultType.values().length];
        boolean firstMapped = true;
        try {
            resultTypeSwitchMap[ResultType.PRIMARY.ordinal()] = mixKeyA;
        } catch (NoSuchFieldError e) {
            firstMapped = false;
        }
        // the second entry is only skipped when the first one was mapped and the check holds
        if (!firstMapped || ((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                ^ -StringDecoder7.B("\u016b", (byte) 102, 66).length())) == 0) {
            try {
                resultTypeSwitchMap[ResultType.SECONDARY.ordinal()] = mixKeyB;
            } catch (NoSuchFieldError e) {
                // constant missing at runtime, leave unmapped
            }
        }
    }

}
