/*
 * Builds two lookup tables indexed by ordinal, one for OptionKind and one for StatusKind, so that
 * switch statements can map an enum constant to a case number. The static block runs in a fixed
 * order: initConstants fills nine integers, four keys are derived from them, and then each table
 * slot is written inside its own labeled block. A NoSuchFieldError for a missing constant skips
 * only that slot, which then stays 0.
 */
package com.prisarel.login;

class ObfuscatedConstants2 {
    private static int keyD;
    private static int keyB;
    private static int[] constants;
    private static int keyA;
    private static int keyC;
    static int[] optionKindSwitch;
    static int[] statusKindSwitch;

    static {
        initConstants();

        keyA = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        keyC = Integer.reverse(constants[4]);
        // The left shift by the negated count completes a right rotation of constants[5] by
        // constants[6], because Java masks int shift counts to five bits.
        keyD = constants[5] >>> constants[6] | constants[5] << -constants[6];
        keyB = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3];

        // ordinal-to-case lookup tables used by switch statements
        optionKindSwitch = new int[OptionKind.values().length];
        // A break out of mapping skips every later slot, so each block can stop the remaining
        // writes.
        mapping:
        {
            optionPrimary:
            {
                try {
                    optionKindSwitch[OptionKind.PRIMARY.ordinal()] = keyA;
                } catch (NoSuchFieldError ignored) {
                    break optionPrimary;
                }
                "".length();
                // null != null is always false, so this break never runs and control moves on to
                // the secondary option slot.
                if (null != null) {
                    break mapping;
                }
            }
            optionSecondary:
            {
                try {
                    optionKindSwitch[OptionKind.SECONDARY.ordinal()] = keyC;
                } catch (NoSuchFieldError ignored) {
                    break optionSecondary;
                }
                "".length();
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.D("\u0435\u0436\u0437", (byte) 32, 68).length()) {
                    break mapping;
                }
            }
            // statusKindSwitch is allocated inside the mapping block, so it is only created if
            // control gets past both option slots.
            statusKindSwitch = new int[StatusKind.values().length];
            statusPrimary:
            {
                try {
                    statusKindSwitch[StatusKind.PRIMARY.ordinal()] = keyD;
                } catch (NoSuchFieldError ignored) {
                    break statusPrimary;
                }
                "".length();
                if (StringDecoder7.F("\u04fc\u04fd\u04fe", (byte) 32, 70).length()
                        < StringDecoder7.F("\u04fc", (byte) 32, 70).length()) {
                    break mapping;
                }
            }
            statusSecondary:
            {
                try {
                    statusKindSwitch[StatusKind.SECONDARY.ordinal()] = keyB;
                } catch (NoSuchFieldError ignored) {
                    break statusSecondary;
                }
                "".length();
                // The branch is empty, so whatever the test yields, control leaves mapping after
                // the last slot is written.
                if (StringDecoder7.C("\u0435\u0436", (byte) 32, 67).length() < 0) {
                }
            }
        }
    }

    /**
     * Must run before the key derivations in the static block, because every key reads this array.
     */
    private static void initConstants() {
        constants = new int[9];
        constants[0] = (113 + 86 - 83 + 17) ^ (145 + 93 - 149 + 60);
        constants[1] = (115 ^ 81) + (50 + 65 - 100 + 147) - (14 ^ 98) + (122 ^ 54);
        constants[2] = -StringDecoder7.B("\u00af", (byte) 8, 66).length();
        constants[3] = StringDecoder7.B("\u00af", (byte) 8, 66).length();
        constants[4] = -(~8194 & 12895) & (~26624 & 1073773148);
        constants[5] = -(~4 & 32598) & (~2 & 67141459);
        constants[6] = (1 + 125 - 17 + 31) ^ (79 + 36 - -12 + 23);
        constants[7] = 19 ^ 123 ^ (211 ^ 179);
        constants[8] = 47 + 48 - -25 + 10;
    }
}
