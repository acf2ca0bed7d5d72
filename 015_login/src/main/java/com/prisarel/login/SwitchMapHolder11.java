/*
 * Runs when the class loads and fills ConstantsHolder4's Variant lookup array. It puts two keys
 * derived from ConstantsHolder4's mixing parameters at the FIRST and SECOND ordinals, and the
 * other slots stay 0.
 */
package com.prisarel.login;

class SwitchMapHolder11 {

    private static int[] shiftTable;

    static int[] maskHigh;

    private static int maskLow;

    private static int maskBase;

    static {
        // Fills mixParams first, because both key computations below read it.
        ConstantsHolder4.initMixParams();
        // Rotates mixParams[0] right by mixParams[1] bits and applies no mask.
        ConstantsHolder4.mixKeyA = (ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1]) | (ConstantsHolder4.mixParams[0] << -ConstantsHolder4.mixParams[1]);
        // Shifts right by mixParams[3] and left by (mixParams[3] ^ mixParams[4]) + mixParams[5],
        // using only the low five bits of each count, then masks with mixParams[4].
        ConstantsHolder4.mixKeyB = ((ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3]) | (ConstantsHolder4.mixParams[2] << (ConstantsHolder4.mixParams[3] ^ ConstantsHolder4.mixParams[4]) + ConstantsHolder4.mixParams[5])) & ConstantsHolder4.mixParams[4];
        ConstantsHolder4.$SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
        switchMap: {
            firstCase: {
                try {
                    ConstantsHolder4.$SwitchMap$com$prisarel$login$Variant[Variant.FIRST.ordinal()] = ConstantsHolder4.mixKeyA;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95) ^ -StringDecoder7.E("\u0533", (byte) 87, 69).length())) != 0) {
                    break switchMap;
                }
            }
            secondCase: {
                try {
                    ConstantsHolder4.$SwitchMap$com$prisarel$login$Variant[Variant.SECOND.ordinal()] = ConstantsHolder4.mixKeyB;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
            }
        }
    }
}
