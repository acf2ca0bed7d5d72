/*
 * Builds int lookup tables indexed by enum ordinal for SwitchKind and SwitchOption, so that a
 * switch can map each constant to a case code. The static initializer derives the four codes from
 * the constants array once, then stores each code at its constant's ordinal.
 */
package com.prisarel.login;

class SwitchTable {
    private static int codeC;
    private static int codeB;
    private static int codeD;
    private static int codeA;
    static int[] switchIndices;
    private static int[] constants;

    static {
        // initConstants must run first, because every code below is computed from the constants
        // array.
        SwitchTable.initConstants();
        SwitchTable.codeA = (SwitchTable.constants[0] >>> SwitchTable.constants[1] | SwitchTable.constants[0] << (SwitchTable.constants[1] ^ SwitchTable.constants[2]) + SwitchTable.constants[0]);
        // codeB is constants[3] with its 32 bits in reverse order.
        SwitchTable.codeB = Integer.reverse(SwitchTable.constants[3]);
        SwitchTable.codeD = (SwitchTable.constants[4] >>> SwitchTable.constants[5] | SwitchTable.constants[4] << (SwitchTable.constants[5] ^ SwitchTable.constants[2]) + SwitchTable.constants[0]);
        // Shifting right by n and left by -n is a 32-bit rotate right of constants[6] by
        // constants[7], the same as Integer.rotateRight.
        SwitchTable.codeC = (SwitchTable.constants[6] >>> SwitchTable.constants[7] | SwitchTable.constants[6] << -SwitchTable.constants[7]);
        // Fills the switch maps; entries whose enum constant is missing at runtime are skipped.
        SwitchTable.$SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        // A NoSuchFieldError from a missing constant only leaves that constant's block, so the
        // next entry is still tried; a break out of done stops all filling at once.
        done: {
            kindFirst: {
                try {
                    SwitchTable.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.FIRST.ordinal()] = SwitchTable.codeA;
                } catch (NoSuchFieldError ignored) {
                    break kindFirst;
                }
                "".length();
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    break done;
                }
            }
            kindSecond: {
                try {
                    SwitchTable.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECOND.ordinal()] = SwitchTable.codeB;
                } catch (NoSuchFieldError ignored) {
                    break kindSecond;
                }
                "".length();
                if (StringDecoder7.F("", (byte) 64, 70).length() >= (0xD7 ^ 0xAD ^ (0xE0 ^ 0x9E))) {
                    break done;
                }
            }
            // This table is allocated inside the done block, so it stays unassigned if an earlier
            // break leaves done.
            SwitchTable.$SwitchMap$com$prisarel$login$SwitchOption = new int[SwitchOption.values().length];
            optionFirst: {
                try {
                    SwitchTable.$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.FIRST.ordinal()] = SwitchTable.codeD;
                } catch (NoSuchFieldError ignored) {
                    break optionFirst;
                }
                "".length();
                if (((4 ^ 0x40) & ~(0x46 ^ 2)) == StringDecoder7.F("", (byte) 64, 70).length()) {
                    break done;
                }
            }
            optionSecond: {
                try {
                    SwitchTable.$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.SECOND.ordinal()] = SwitchTable.codeC;
                } catch (NoSuchFieldError ignored) {
                    break optionSecond;
                }
                "".length();
                if (StringDecoder7.F("", (byte) 64, 70).length() == 0) {}
            }
        }
    }
}
