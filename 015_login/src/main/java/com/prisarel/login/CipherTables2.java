/*
 * Fills secondaryKeys, an int array indexed by OptionKind ordinal, once at class load.
 * initShiftTable fills shiftTable, and two keys are derived from it by rotating, shifting and
 * masking. mixKeyA is stored under PRIMARY and, unless the check after that store jumps out,
 * mixKeyB under SECONDARY. Any constant that gets no key keeps 0.
 */
package com.prisarel.login;

class CipherTables2 {

    private static int[] shiftTable;
    static int[] secondaryKeys;
    private static int mixKeyA;
    private static int mixKeyB;

    static {
        // Must run first, because both key computations below index shiftTable.
        initShiftTable();
        // Rotates shiftTable[0] right by shiftTable[1]: 1024 rotated right by 74, which Java
        // treats as 74 & 31 = 10, gives 1.
        CipherTables2.mixKeyA = CipherTables2.shiftTable[0] >>> CipherTables2.shiftTable[1] | CipherTables2.shiftTable[0] << -CipherTables2.shiftTable[1];
        CipherTables2.mixKeyB = ((CipherTables2.shiftTable[2] >>> CipherTables2.shiftTable[3]) | (CipherTables2.shiftTable[2] << (CipherTables2.shiftTable[3] ^ CipherTables2.shiftTable[4]) + CipherTables2.shiftTable[5])) & CipherTables2.shiftTable[4];
        // switch case indexes per OptionKind; the branch conditions are constant
        CipherTables2.secondaryKeys = new int[OptionKind.values().length];
        l1: {
            l2: {
                try {
                    // If OptionKind lacks this constant at run time, NoSuchFieldError skips the
                    // store and leaves the entry 0 rather than failing class initialization.
                    CipherTables2.secondaryKeys[OptionKind.PRIMARY.ordinal()] = CipherTables2.mixKeyA;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                        ^ -StringDecoder7.F("\u04dd", (byte) 1, 70).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    CipherTables2.secondaryKeys[OptionKind.SECONDARY.ordinal()] = CipherTables2.mixKeyB;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initShiftTable() {
        CipherTables2.shiftTable = new int[6];
        CipherTables2.shiftTable[0] = ~0x2201 & 0x2601;
        CipherTables2.shiftTable[1] = 12 + 4 - '\t' + 194 ^ 130 + 117 - 204 + 88;
        CipherTables2.shiftTable[2] = ~0x1d80 & 0x1f80;
        CipherTables2.shiftTable[3] = 79 + 78 - -35 + 8;
        CipherTables2.shiftTable[4] = -StringDecoder7.E("\u04e8", (byte) 12, 69).length();
        CipherTables2.shiftTable[5] = StringDecoder7.B("\u00b7", (byte) 12, 66).length();
    }

}
