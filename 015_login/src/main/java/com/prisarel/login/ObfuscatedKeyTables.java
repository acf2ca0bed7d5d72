/*
 * Builds two integer tables once, during class initialization. initConstants fills a constant
 * array, the static block derives four values from it, and those values land at the ordinal slots
 * of the FIRST and SECOND constants of ChoiceKind and OptionKind.
 */
package com.prisarel.login;

class ObfuscatedKeyTables {
    /**
     * Must run before the derivations below, since each of them reads this array; two entries are
     * lengths of decoded strings.
     */
    private static void initConstants() {
        constants = new int[8];
        constants[0] = StringDecoder7.F("\u051f", (byte) 67, 70).length();
        constants[1] = 24 + 68 - -117 + 15;
        constants[2] = -StringDecoder7.C("\u049e", (byte) 67, 67).length();
        constants[3] = ~0x24af & 0x400024af;
        constants[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
        constants[5] = 'm' ^ 'C' ^ (8 ^ 12);
        constants[6] = ~0x6cf0 & 0x20006cf0;
        constants[7] = '\u00ca' ^ '\u00ad' ^ ('.' ^ 21);
    }

    private static int[] constants;
    private static int rotatedA;
    private static int rotatedC;
    private static int reversedB;
    private static int rotatedD;

    static {
        initConstants();
        // ORs a right shift of constants[0] with a left shift; Java uses only the low five bits of
        // an int shift count, so each count acts modulo 32.
        rotatedA = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[0];
        // Reverses the bit order of constants[3], so bit 0 becomes bit 31.
        reversedB = Integer.reverse(constants[3]);
        rotatedC = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[0];
        // A right shift by n ORed with a left shift by -n rotates constants[6] right by
        // constants[7] bits, the same as Integer.rotateRight.
        rotatedD = constants[6] >>> constants[7] | constants[6] << -constants[7];
        // ordinal lookup tables for switches over ChoiceKind and OptionKind
        ObfuscatedKeyTables.rotateTable = new int[ChoiceKind.values().length];
        // Each entry sits in its own labeled block, so a NoSuchFieldError for a missing enum
        // constant skips only that entry, which stays zero. A check that breaks populate skips all
        // later entries, and maskTable stays null if that happens before it is created.
        populate: {
            choiceFirst: {
                try {
                    ObfuscatedKeyTables.rotateTable[ChoiceKind.FIRST.ordinal()] = rotatedA;
                } catch (NoSuchFieldError ignored) {
                    break choiceFirst;
                }
                "".length();
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    break populate;
                }
            }
            choiceSecond: {
                try {
                    ObfuscatedKeyTables.rotateTable[ChoiceKind.SECOND.ordinal()] = reversedB;
                } catch (NoSuchFieldError ignored) {
                    break choiceSecond;
                }
                "".length();
                if (StringDecoder7.A("\u00f3\u00f4", (byte) 42, 65).length()
                        >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
                    break populate;
                }
            }
            // Sized from OptionKind.values(), so every ordinal has a slot, and slots not written
            // stay zero.
            ObfuscatedKeyTables.maskTable = new int[OptionKind.values().length];
            optionFirst: {
                try {
                    ObfuscatedKeyTables.maskTable[OptionKind.FIRST.ordinal()] = rotatedC;
                } catch (NoSuchFieldError ignored) {
                    break optionFirst;
                }
                "".length();
                if (((4 ^ 0x40) & ~(0x46 ^ 2)) == StringDecoder7.C("\u0453", (byte) 42, 67).length()) {
                    break populate;
                }
            }
            optionSecond: {
                try {
                    ObfuscatedKeyTables.maskTable[OptionKind.SECOND.ordinal()] = rotatedD;
                } catch (NoSuchFieldError ignored) {
                    break optionSecond;
                }
                "".length();
                if (StringDecoder7.D("\u0453\u0454\u0455", (byte) 42, 68).length() == 0) {}
            }
        }
    }

    static int[] rotateTable;
    static int[] maskTable;
}
