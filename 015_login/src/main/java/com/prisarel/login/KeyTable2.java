/*
 * Builds the StateType ordinal table when the class loads. initKeys fills five ints, two derived
 * keys are computed from them, and those keys are stored at the THIRD and FOURTH ordinals. Each
 * store sits in a labeled block, so a missing constant skips just that slot, and unassigned slots
 * stay 0.
 */
package com.prisarel.login;

class KeyTable2 {

    private static int[] keys;

    private static int rotatedKey;
    private static int reversedKey;

    // ordinal table for switch statements over StateType
    static final int[] $SwitchMap$com$prisarel$login$StateType;

    static {
        initKeys();

        // Shifts right by keys[1] and left by ((keys[1] ^ keys[2]) + keys[3]); both distances use
        // only their low five bits.
        rotatedKey = keys[0] >>> keys[1] | keys[0] << (keys[1] ^ keys[2]) + keys[3];
        reversedKey = Integer.reverse(
                keys[4]
        );
        $SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
        fill: {
            mapThird: {
                try {
                    $SwitchMap$com$prisarel$login$StateType[StateType.THIRD.ordinal()] = rotatedKey;
                } catch (NoSuchFieldError e) {
                    break mapThird;
                }
                "".length();
                if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
                        ^ -StringDecoder7.D("\u0441", (byte) 36, 68).length())) != 0) {
                    break fill;
                }
            }
            mapFourth: {
                try {
                    $SwitchMap$com$prisarel$login$StateType[StateType.FOURTH.ordinal()] = reversedKey;
                } catch (NoSuchFieldError e) {
                    break mapFourth;
                }
                "".length();
                if (-StringDecoder7.D("\u0441\u0442", (byte) 36, 68).length() >= 0) {
                }
            }
        }
    }

    /**
     * Must run before the derived keys are computed; two entries come from the lengths of
     * StringDecoder7 results, and the first of these is negated.
     */
    private static void initKeys() {
        keys = new int[]{
                -(~0x118 & 0x757f) & (~0x18 & 0x20747e),
                0xf2^0xc7, // 53
                -StringDecoder7.F("\u055a", (byte) 126, 70).length(),
                StringDecoder7.C("\u054f", (byte) 126, 67).length(),
                ~0x43f0 & 0x400043f0
        };
    }

}
