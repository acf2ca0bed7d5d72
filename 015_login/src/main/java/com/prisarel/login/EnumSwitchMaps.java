/*
 * Builds lookup arrays, indexed by enum ordinal, that map OptionKind and OptionState constants to
 * integer keys. The static initializer first fills a constants table, derives four keys from it by
 * shifts, rotation and bit reversal, then stores one key per listed constant. Each store is
 * guarded so that a constant missing at runtime leaves its slot at zero instead of failing class
 * initialization.
 */
package com.prisarel.login;

class EnumSwitchMaps {
    static int keyA;
    static int keyB;
    static int keyC;
    static int keyD;
    static int[] constants;
    static final int[] $SwitchMap$com$prisarel$login$OptionKind;
    static int[] $SwitchMap$com$prisarel$login$OptionState;

    static {
        // Must run first; every key below reads from constants.
        initConstants();
        keyA = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3])
                & constants[2];
        keyC = Integer.reverse(constants[4]);
        // An unsigned right shift by n ORed with a left shift by -n is a right rotation by n,
        // since Java uses only the low five bits of an int shift count.
        keyD = constants[5] >>> constants[6] | constants[5] << -constants[6];
        keyB = constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[3];
        // Sized to the enum's constant count; unassigned slots stay zero.
        $SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
        maps: {
            kindFirst: {
                try {
                    $SwitchMap$com$prisarel$login$OptionKind[OptionKind.FIRST.ordinal()] = keyA;
                } catch (NoSuchFieldError e) {
                    break kindFirst;
                }
                if (null != null) {
                    break maps;
                }
            }
            kindSecond: {
                try {
                    $SwitchMap$com$prisarel$login$OptionKind[OptionKind.SECOND.ordinal()] = keyC;
                } catch (NoSuchFieldError e) {
                    break kindSecond;
                }
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.E("\u0521\u0522\u0523", (byte) 69, 69).length()) {
                    break maps;
                }
            }
            // Created inside the labelled block, so if an earlier condition breaks out of maps
            // this array is left null.
            $SwitchMap$com$prisarel$login$OptionState = new int[OptionState.values().length];
            stateFirst: {
                try {
                    $SwitchMap$com$prisarel$login$OptionState[OptionState.FIRST.ordinal()] = keyD;
                } catch (NoSuchFieldError e) {
                    break stateFirst;
                }
                if (StringDecoder7.D("\u04a4\u04a5\u04a6", (byte) 69, 68).length()
                        < StringDecoder7.D("\u04a4", (byte) 69, 68).length()) {
                    break maps;
                }
            }
            stateSecond: {
                try {
                    $SwitchMap$com$prisarel$login$OptionState[OptionState.SECOND.ordinal()] = keyB;
                } catch (NoSuchFieldError e) {
                    break stateSecond;
                }
                if (StringDecoder7.A("\u0129\u012a", (byte) 69, 65).length() < 0) {}
            }
        }
    }

    static void initConstants() {
        constants = new int[9];
        // Additive operators bind tighter than ^, so each side is summed before the XOR.
        constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xe ^ 0x62) + (0x7a ^ 0x36);
        constants[2] = -StringDecoderH2.decode("\u0516", (byte) 0x3a, 69).length();
        constants[3] = StringDecoder15.decode("\u0483", (byte) 0x3a, 67).length();
        constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        constants[7] = 0x13 ^ 0x7b ^ (0xd3 ^ 0xb3);
        constants[8] = 47 + 48 - -25 + 10;
    }
}
