/*
 * Builds two int tables indexed by enum ordinal, mapping LoginOption and LoginStage constants to
 * values derived from a constant array. The static initializer fills that array through
 * initConstants, derives four values by bit rotation or reversal, then stores each under its enum
 * constant's ordinal. An entry whose constant is absent at run time is skipped via
 * NoSuchFieldError.
 */
package com.prisarel.login;

class LoginSwitchMaps {
    static int[] constants;
    static int[] loginStageSwitchMap;
    static final int[] loginOptionSwitchMap;
    static int 	 rotatedA;
    static int 	 reversedB;
    static int 	 rotatedC;
    static int 	 rotatedD;

    static {
        initConstants();
        // Shift binds looser than plus, so the left shift distance is (constants[1] ^
        // constants[2]) + constants[0], of which Java keeps only the low five bits.
        rotatedA = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[0];
        // constants[3] is 0x40000000, only bit 30 set, so reversing its bits gives 2.
        reversedB = Integer.reverse(constants[3]);
        rotatedC = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[0];
        // Java masks int shift distances to five bits, so shifting left by the negated count
        // equals shifting by 32 minus it, making this a right rotation; constants[7] is 92, which
        // is 28 mod 32.
        rotatedD = constants[6] >>> constants[7] | constants[6] << -constants[7];
        // Sized by the number of LoginOption constants so every ordinal has a slot; slots never
        // assigned stay 0.
        loginOptionSwitchMap = new int[LoginOption.values().length];
        // Fills the switch maps; the checks between the entries are obfuscation padding
        fill: {
            optionFirst: {
                try {
                    loginOptionSwitchMap[LoginOption.FIRST.ordinal()] = rotatedA;
                } catch (NoSuchFieldError e) {
                    break optionFirst;
                }
                "".length();
                // The left side is 0x54 ^ 0x51, which is 5, so this break is not taken.
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    break fill;
                }
            }
            optionSecond: {
                try {
                    loginOptionSwitchMap[LoginOption.SECOND.ordinal()] = reversedB;
                } catch (NoSuchFieldError e) {
                    break optionSecond;
                }
                "".length();
                if (StringDecoder7.E("\u051e\u051f", (byte)66, 69).length() >= (0xD7 ^ 0xAD ^ (0xE0 ^ 0x9E))) {
                    break fill;
                }
            }
            // Allocated only after the option entries; any earlier break out of fill leaves this
            // table null.
            loginStageSwitchMap = new int[LoginStage.values().length];
            stageFirst: {
                try {
                    loginStageSwitchMap[LoginStage.FIRST.ordinal()] = rotatedC;
                } catch (NoSuchFieldError e) {
                    break stageFirst;
                }
                "".length();
                if (((4 ^ 0x40) & ~(0x46 ^ 2)) == StringDecoder7.E("\u051e", (byte)66, 69).length()) {
                    break fill;
                }
            }
            stageSecond: {
                try {
                    loginStageSwitchMap[LoginStage.SECOND.ordinal()] = rotatedD;
                } catch (NoSuchFieldError e) {
                    break stageSecond;
                }
                "".length();
                if (StringDecoder7.A("\u0123\u0124\u0125", (byte)66, 65).length() == 0) {}
            }
        }
    }

    /**
     * Must run before the derived values are computed, since all four read this array.
     */
    static void initConstants() {
        constants = new int[8];
        constants[0] = StringDecoder7.E("\u0535", (byte)89, 69).length();
        constants[1] = 24 + 68 - -117 + 15;
        constants[2] = -StringDecoder7.D("\u04e0", (byte)89, 68).length();
        constants[3] = ~0x24AF & 0x400024AF;
        constants[4] = -(~0x4498 & 0x6EBB) & (~0x500C & 0x7E2E);
        constants[5] = 0x6D ^ 0x43 ^ 8 ^ 0xC;
        constants[6] = ~0x6CF0 & 0x20006CF0;
        constants[7] = 0xCA ^ 0xAD ^ 0x2E ^ 0x15;
    }

}
