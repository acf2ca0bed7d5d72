/*
 * Computes two masked rotations from a six-int table at class load and records them in an array
 * indexed by ShiftMode ordinals, at FIRST and SECOND.
 */
package com.prisarel.login;

class ShiftKeys {
    static final int[] $SwitchMap$com$prisarel$login$ShiftMode;
    static int mixB;
    static int mixA;
    static int[] values;
    static {
        // This runs before mixA and mixB, which read values[0] through values[5].
        initValues();
        // values[2] masks the result, and the left shift count is (values[1] ^ values[2]) +
        // values[3].
        mixA = (ShiftKeys.values[0] >>> ShiftKeys.values[1] | ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3]) & ShiftKeys.values[2];
        // Rotates values[4] right by values[5]. Shifts use the low five bits, so << -n equals <<
        // (32 - n); for example, 0x3 rotated by 1 gives 0x80000001.
        mixB = (ShiftKeys.values[4] >>> ShiftKeys.values[5] | ShiftKeys.values[4] << -ShiftKeys.values[5]) & ShiftKeys.values[2];
        // Switch table over ShiftMode; each entry is skipped if its constant is missing
        $SwitchMap$com$prisarel$login$ShiftMode = new int[ShiftMode.values().length];
        l1: {
            l2: {
                try {
                    $SwitchMap$com$prisarel$login$ShiftMode[ShiftMode.FIRST.ordinal()] = mixA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringDecoder7.C("\u0447", (byte) 38, 67).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$com$prisarel$login$ShiftMode[ShiftMode.SECOND.ordinal()] = mixB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }
    static void initValues() {
        values = new int[]{~0x6369 & 0x6769, 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42), -StringDecoder7.C("\u0459", (byte) 44, 67).length(), StringDecoder7.D("\u0459", (byte) 44, 68).length(), -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf), 0x34 ^ 0x2f};
    }
};
