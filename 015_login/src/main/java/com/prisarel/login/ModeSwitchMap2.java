/*
 * Fills ConstantsHolder4's OperationMode switch table while the class is being initialized. It
 * first derives two keys from ConstantsHolder4.mixParams with bit rotations. It then stores one
 * key under the PRIMARY ordinal and the other under the SECONDARY ordinal. A constant that is
 * missing from the enum at runtime is skipped rather than failing class loading.
 */
package com.prisarel.login;

class ModeSwitchMap2 {
    private static int[] mixParams;
    private static int mixKeyA;
    private static int mixKeyB;

    static {
        // mixParams must be populated before either key is derived from it.
        ConstantsHolder4.initMixParams();
        // Rotates mixParams[0] right by mixParams[1] bits; the left shift by the negated count
        // brings in the bits that wrap around.
        ConstantsHolder4.mixKeyA = ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1] | ConstantsHolder4.mixParams[0] << -ConstantsHolder4.mixParams[1];
        ConstantsHolder4.mixKeyB = (ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3] | ConstantsHolder4.mixParams[2] << (ConstantsHolder4.mixParams[3] ^ ConstantsHolder4.mixParams[4]) + ConstantsHolder4.mixParams[5]) & ConstantsHolder4.mixParams[4];
        // One slot per OperationMode constant, indexed by ordinal, so the indices stay in range
        // however the enum is ordered.
        ConstantsHolder4.$SwitchMap$com$prisarel$login$OperationMode = new int[OperationMode.values().length];
        assigned: {
            firstEntry: {
                try {
                    ConstantsHolder4.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.PRIMARY.ordinal()] = ConstantsHolder4.mixKeyA;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                        ^ -StringDecoder7.B("\u0191", (byte) 121, 66).length())) != 0) {
                    break assigned;
                }
            }
            secondEntry: {
                try {
                    ConstantsHolder4.$SwitchMap$com$prisarel$login$OperationMode[OperationMode.SECONDARY.ordinal()] = ConstantsHolder4.mixKeyB;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }
}
