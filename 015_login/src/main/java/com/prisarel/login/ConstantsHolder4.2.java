package com.prisarel.login;

/**
 * Switch table for Mode. It maps an enum ordinal to a case index, and a slot left at 0 matches no
 * case.
 */
class ConstantsHolder4 {
    private static int mixKeyA;
    private static int mixKeyB;
    private static int[] mixParams;
    static int[] mixValues;
    static int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        // This must run before the keys are derived, because they read mixParams.
        initMixParams();

        // A shift by -n makes this a right rotation: rotateRight(0x400, 74 & 31 = 10) = 1, so
        // PRIMARY maps to case 1.
        ConstantsHolder4.mixKeyA = ConstantsHolder4.mixParams[0] >>> ConstantsHolder4.mixParams[1] | ConstantsHolder4.mixParams[0] << -ConstantsHolder4.mixParams[1];
        ConstantsHolder4.mixKeyB = (ConstantsHolder4.mixParams[2] >>> ConstantsHolder4.mixParams[3] | ConstantsHolder4.mixParams[2] << (ConstantsHolder4.mixParams[3] ^ ConstantsHolder4.mixParams[4]) + ConstantsHolder4.mixParams[5]) & ConstantsHolder4.mixParams[4];
        // switch table: enum ordinal -> case index
        ConstantsHolder4.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        l1: {
            l2: {
                try {
                    ConstantsHolder4.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = ConstantsHolder4.mixKeyA;
                } catch (NoSuchFieldError e) {
                    // A Mode constant missing at run time throws NoSuchFieldError. Its slot then
                    // stays 0.
                    break l2;
                }
                "".length();
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                        ^ -StringDecoder11.decodeC("\u0537", (byte) 118, 67)
                        .length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ConstantsHolder4.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = ConstantsHolder4.mixKeyB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initMixParams() {
        ConstantsHolder4.mixParams = new int[6];
        ConstantsHolder4.mixParams[0] = (~0x2201 & 0x2601);
        ConstantsHolder4.mixParams[1] = (12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88);
        ConstantsHolder4.mixParams[2] = (~0x1D80 & 0x1F80);
        ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
        ConstantsHolder4.mixParams[4] = -StringDecoderF2.decodeF("\u0501", (byte) 37, 70).length();
        ConstantsHolder4.mixParams[5] = StringDecoderA2.decodeF("\u0501", (byte) 37, 70).length();
    }
}
