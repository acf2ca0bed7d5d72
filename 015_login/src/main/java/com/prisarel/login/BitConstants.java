/*
 * Static initialization fills AuthModeTable's six-entry constants array and derives two seeds from
 * it with shift and mask arithmetic. It then stores those seeds in an ordinal-indexed table for
 * the AuthMode values MODE_A and MODE_B. initConstants must run first, because both seed
 * expressions read the array it fills. Each table store is guarded by a NoSuchFieldError handler,
 * so an absent enum constant leaves its slot at zero instead of failing class initialization.
 */
package com.prisarel.login;

class BitConstants {

    private static int[] constants;
    private static int seedA;

    static {
        AuthModeTable.initConstants();
        // ORs a logical right shift of constants[0] with a left shift whose count is (constants[1]
        // ^ constants[2]) + constants[3], then masks with constants[2]. Addition binds tighter
        // than the shift, and Java uses only the low five bits of each count.
        AuthModeTable.seedA = (AuthModeTable.constants[0] >>> AuthModeTable.constants[1]
                | AuthModeTable.constants[0] << (AuthModeTable.constants[1] ^ AuthModeTable.constants[2]) + AuthModeTable.constants[3])
                & AuthModeTable.constants[2];
        // A right shift by constants[5] ORed with a left shift by its negation is a rotate right
        // by constants[5] modulo 32; the result is masked like seedA.
        AuthModeTable.seedB = (AuthModeTable.constants[4] >>> AuthModeTable.constants[5]
                | AuthModeTable.constants[4] << -AuthModeTable.constants[5])
                & AuthModeTable.constants[2];
        // ordinal lookup table used by switches over AuthMode
        AuthModeTable.$SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];
        mapping: {
            firstEntry: {
                try {
                    AuthModeTable.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.MODE_A.ordinal()] = AuthModeTable.seedA;
                } catch (NoSuchFieldError e) {
                    // Skipping here leaves the MODE_A slot at its default zero and moves on to the
                    // MODE_B entry.
                    break firstEntry;
                }
                "".length();
                if (StringDecoder7.E("\u054a", (byte) 110, 69).length() < 0) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    AuthModeTable.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.MODE_B.ordinal()] = AuthModeTable.seedB;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }

    /**
     * All six indices are assigned here, before any seed expression reads them.
     */
    private static void initConstants() {
        AuthModeTable.constants = new int[6];
        AuthModeTable.constants[0] = ~0x6369 & 0x6769;
        AuthModeTable.constants[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65)
                - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        AuthModeTable.constants[2] = -StringDecoder7.A("\u0169",
                (byte) 101, 65).length();
        AuthModeTable.constants[3] = StringDecoder7.B("\u0169",
                (byte) 101, 66).length();
        AuthModeTable.constants[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        AuthModeTable.constants[5] = 0x34 ^ 0x2f;
    }
}
