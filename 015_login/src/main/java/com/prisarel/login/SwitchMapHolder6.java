/*
 * Builds switchMap, an array indexed by SwitchKind ordinal, storing seedA for CASE_ONE and seedB
 * for CASE_TWO. Both seeds are derived at class load from constants after initSwitchConstants
 * fills it. A NoSuchFieldError for either enum constant is caught, so a missing constant leaves
 * its entry at zero instead of failing class initialization.
 */
package com.prisarel.login;

class SwitchMapHolder6 {

    private static int seedA;
    private static int seedB;
    private static int[] constants;
    static final int[] switchMap;

    static {
        initSwitchConstants();
        seedA = (constants[0] >>> constants[1]
                | constants[0] << (constants[1] ^ constants[2]) + constants[3])
                & constants[2];
        seedB = (constants[4] >>> constants[5])
                | (constants[4] << (constants[5] ^ constants[2]) + constants[3]);
        // The array is sized by the current count of SwitchKind values, so entries for kinds not
        // assigned here stay 0.
        switchMap = new int[SwitchKind.values().length];
        mapping:
        {
            first:
            {
                try {
                    switchMap[SwitchKind.CASE_ONE.ordinal()] = seedA;
                } catch (NoSuchFieldError ignored) {
                    break first;
                }
                // when this holds, the second entry stays unset
                if (StringDecoder7.A("\u0145", (byte) 83, 65).length()
                        >= StringDecoder7.E("\u052f\u0530", (byte) 83, 69).length()) {
                    break mapping;
                }
            }
            // Reached when the first block ends normally or through break first, so a missing
            // CASE_ONE still lets CASE_TWO be assigned.
            try {
                switchMap[SwitchKind.CASE_TWO.ordinal()] = seedB;
            } catch (NoSuchFieldError ignored) {
                break mapping;
            }
            if ((0x24 ^ 0x20) <= -StringDecoder7.A("\u0145", (byte) 83, 65).length()) {
            }
        }
    }

    private static void initSwitchConstants() {
        constants = new int[6];
        constants[0] = 0x5d08 & ~0x4d08;
        constants[1] = 47 + 198 - 223 + 182;
        constants[2] = -StringDecoder7.F("\u04f2", (byte) 22, 70).length();
        constants[3] = StringDecoder7.F("\u04f2", (byte) 22, 70).length();
        constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
        constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
    }

}
