/*
 * Builds two int tables while the class initializes: tableE, indexed by LookupType ordinal, and
 * tableF, indexed by SourceType ordinal. initConstants first fills a nine-entry array. Four
 * private keys are derived from it by bit rotation or bit reversal, and each key is then stored in
 * the slot of one enum constant. Other classes read only the two tables, since the keys and the
 * constant array are private.
 */
package com.prisarel.login;

class ConstantHolder2 {
    private static int keyD;
    private static int keyA;
    private static int keyC;
    private static int keyB;
    static int[] tableE;
    static int[] tableF;
    private static int[] constants;

    static {
        // This call must come first, because every key below reads from constants, which is null
        // until it runs.
        ConstantHolder2.initConstants();
        // keyA joins an unsigned right shift and a left shift of constants[0] into a
        // rotation-style value, then keeps only the bits that are also set in constants[2].
        ConstantHolder2.keyA = (ConstantHolder2.constants[0] >>> ConstantHolder2.constants[1] | ConstantHolder2.constants[0] << (ConstantHolder2.constants[1] ^ ConstantHolder2.constants[2]) + ConstantHolder2.constants[3]) & ConstantHolder2.constants[2];
        // keyC is constants[4] with its 32 bits in reverse order, so bit 0 becomes bit 31.
        ConstantHolder2.keyC = Integer.reverse(ConstantHolder2.constants[4]);
        // A shift count uses only its low five bits, so x >>> n | x << -n rotates x right by n;
        // for n = 8 the shift count is -8 & 31 = 24, and the low byte moves to the top.
        ConstantHolder2.keyD = ConstantHolder2.constants[5] >>> ConstantHolder2.constants[6] | ConstantHolder2.constants[5] << -ConstantHolder2.constants[6];
        ConstantHolder2.keyB = ConstantHolder2.constants[7] >>> ConstantHolder2.constants[8] | ConstantHolder2.constants[7] << (ConstantHolder2.constants[8] ^ ConstantHolder2.constants[2]) + ConstantHolder2.constants[3];
        // ordinal lookup tables for switches over LookupType and SourceType
        ConstantHolder2.tableE = new int[LookupType.values().length];
        mapping: {
            lookupPrimary: {
                try {
                    // Each store sits in its own try, so a NoSuchFieldError for a missing enum
                    // constant skips only that slot, which keeps its default of zero.
                    ConstantHolder2.tableE[LookupType.PRIMARY.ordinal()] = ConstantHolder2.keyA;
                } catch (NoSuchFieldError ignored) {
                    break lookupPrimary;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            lookupSecondary: {
                try {
                    ConstantHolder2.tableE[LookupType.SECONDARY.ordinal()] = ConstantHolder2.keyC;
                } catch (NoSuchFieldError ignored) {
                    break lookupSecondary;
                }
                "".length();
                if ((54 + 48 - 31 + 78 ^ 76 + 21 - -15 + 33)
                        == StringDecoder7.E("\u04f3\u04f4\u04f5", (byte) 23, 69).length()) {
                    break mapping;
                }
            }
            ConstantHolder2.tableF = new int[SourceType.values().length];
            sourcePrimary: {
                try {
                    ConstantHolder2.tableF[SourceType.PRIMARY.ordinal()] = ConstantHolder2.keyD;
                } catch (NoSuchFieldError ignored) {
                    break sourcePrimary;
                }
                "".length();
                if (StringDecoder7.F("\u04f3\u04f4\u04f5", (byte) 23, 70).length()
                        < StringDecoder7.F("\u04f3", (byte) 23, 70).length()) {
                    break mapping;
                }
            }
            sourceSecondary: {
                try {
                    ConstantHolder2.tableF[SourceType.SECONDARY.ordinal()] = ConstantHolder2.keyB;
                } catch (NoSuchFieldError ignored) {
                    break sourceSecondary;
                }
                "".length();
                if (StringDecoder7.E("\u04f3\u04f4", (byte) 23, 69).length() < 0) {}
            }
        }
    }

    private static void initConstants() {
        // Sized for the nine indexes, 0 to 8, that the static initializer reads.
        ConstantHolder2.constants = new int[9];
        ConstantHolder2.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        ConstantHolder2.constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xe ^ 0x62) + (0x7a ^ 0x36);
        ConstantHolder2.constants[2] = -StringDecoder7.E("\u0558", (byte) 124, 69).length();
        ConstantHolder2.constants[3] = StringDecoder7.A("\u0197", (byte) 124, 65).length();
        ConstantHolder2.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        ConstantHolder2.constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        ConstantHolder2.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        ConstantHolder2.constants[7] = 19 ^ 123 ^ 211 ^ 179;
        ConstantHolder2.constants[8] = 47 + 48 - -25 + 10;
    }
}
