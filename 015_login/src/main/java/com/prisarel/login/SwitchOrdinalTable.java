/*
 * Builds a lookup array indexed by AuthMode ordinal. The static block fills mixParams, derives
 * mixKeyA and mixKeyB from them by bit rotation, and stores those keys in the slots for PRIMARY
 * and SECONDARY. A NoSuchFieldError for a missing constant is caught, so that slot keeps its
 * default of 0.
 */
package com.prisarel.login;

class SwitchOrdinalTable {

    private static int mask;
    static int[] sharedValues;
    private static int[] mixParams;

    /**
     * Entries 4 and 5 come from two different StringDecoder7 calls.
     */
    private static void initArrays() {
        ConstantsHolder4.mixParams = new int[6];
        ConstantsHolder4.mixParams[0] = ~8705 & 9729;
        ConstantsHolder4.mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        ConstantsHolder4.mixParams[2] = ~7552 & 8064;
        ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
        ConstantsHolder4.mixParams[4] = -StringDecoder7.A("\u0105", (byte)51, 65).length();
        ConstantsHolder4.mixParams[5] = StringDecoder7.C("\u046e", (byte)51, 67).length();
    }

    static {
        ConstantsHolder4.initMixParams();
        // mixParams[0] rotated right by mixParams[1].
        ConstantsHolder4.mixKeyA = ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1] | ConstantsHolder4.mixParams[0] << - ConstantsHolder4.mixParams[1];
        // The left-shift distance combines entries 3, 4 and 5, and the result is masked with
        // mixParams[4].
        ConstantsHolder4.mixKeyB = (ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3] | ConstantsHolder4.mixParams[2] << (ConstantsHolder4.mixParams[3] ^ ConstantsHolder4.mixParams[4]) + ConstantsHolder4.mixParams[5]) & ConstantsHolder4.mixParams[4];
        // Sized from values().length so that every ordinal has a slot, and unset slots stay 0.
        ConstantsHolder4.$SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];
        switchMap: {
            try {
                // ordinal() serves as the index, so code that switches on AuthMode can read its
                // case key here.
                ConstantsHolder4.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.PRIMARY.ordinal()] = ConstantsHolder4.mixKeyA;
                "".length();
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95) ^ -StringDecoder7.F("\u053b", (byte)95, 70).length())) != 0) {
                    break switchMap;
                }
            }
            catch (NoSuchFieldError e) {
                // constant absent at runtime
            }
            try {
                ConstantsHolder4.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.SECONDARY.ordinal()] = ConstantsHolder4.mixKeyB;
                "".length();
            }
            catch (NoSuchFieldError e) {
                // constant absent at runtime
            }
        }
    }

}
