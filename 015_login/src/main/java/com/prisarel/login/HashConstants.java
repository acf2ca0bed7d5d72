package com.prisarel.login;

class HashConstants {

    static int[] hashes;

    private static int[] hashTable;
    private static int mixKeyA;
    private static int mixKeyB;

    static {
        // mixParams must exist before the keys below read it.
        ConstantsHolder4.initMixParams();
        // x >>> n | x << -n is a right rotation by n, the same as Integer.rotateRight(x, n).
        ConstantsHolder4.mixKeyA = ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1] | ConstantsHolder4.mixParams[0] << -ConstantsHolder4.mixParams[1];
        // Rotate then mask with mixParams[4]. The left shift uses only the low five bits of its
        // distance.
        ConstantsHolder4.mixKeyB = (ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3] | ConstantsHolder4.mixParams[2] << (ConstantsHolder4.mixParams[3] ^ ConstantsHolder4.mixParams[4]) + ConstantsHolder4.mixParams[5]) & ConstantsHolder4.mixParams[4];
        // Maps each enum ordinal to its case number
        ConstantsHolder4.mixModeMap = new int[MixMode.values().length];
        fill: {
            fillFirst: {
                // A missing enum constant throws NoSuchFieldError here, and only that slot is
                // skipped, leaving it zero.
                try {
                    ConstantsHolder4.mixModeMap[MixMode.FIRST.ordinal()] = ConstantsHolder4.mixKeyA;
                } catch (NoSuchFieldError e) {
                    break fillFirst;
                }
                "".length();
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                        ^ -StringDecoder7.F("\u050a", (byte) 46, 70).length()))
                        != 0) {
                    break fill;
                }
            }
            fillSecond: {
                try {
                    ConstantsHolder4.mixModeMap[MixMode.SECOND.ordinal()] = ConstantsHolder4.mixKeyB;
                } catch (NoSuchFieldError e) {
                    break fillSecond;
                }
                "".length();
            }
        }
    }

    private static void initHashTable() {
        ConstantsHolder4.mixParams = new int[6];
        ConstantsHolder4.mixParams[0] = ~0x2201 & 0x2601;
        ConstantsHolder4.mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        ConstantsHolder4.mixParams[2] = ~0x1d80 & 0x1f80;
        ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
        ConstantsHolder4.mixParams[4] = -StringDecoder7.E("\u0501", (byte) 37, 69).length();
        ConstantsHolder4.mixParams[5] = StringDecoder7.B("\u00e9", (byte) 37, 66).length();
    }
}
