/*
 * Builds extraKeys, indexed by StateKind ordinal, at class load from a three-entry keyTable.
 * rotatedKey is stored under PRIMARY and, unless the constant check jumps past it, reversedKey
 * under SECONDARY. Other constants keep 0.
 */
package com.prisarel.login;

class CipherTablesB {

    private static int[] keyTable;
    static int[] extraKeys;
    private static int rotatedKey;
    private static int reversedKey;

    static {
        initKeyTable();
        // Rotates 0x10000 right by 176, which Java treats as 176 & 31 = 16, giving 1.
        CipherTablesB.rotatedKey = CipherTablesB.keyTable[0] >>> CipherTablesB.keyTable[1] | CipherTablesB.keyTable[0] << -CipherTablesB.keyTable[1];
        // Bit 30 of 0x40000000 moves to bit 1, so reversedKey is 2.
        CipherTablesB.reversedKey = Integer.reverse(CipherTablesB.keyTable[2]);
        // switch case indexes per StateKind; the branch conditions are constant
        CipherTablesB.extraKeys = new int[StateKind.values().length];
        l1: {
            l2: {
                try {
                    CipherTablesB.extraKeys[StateKind.PRIMARY.ordinal()] = CipherTablesB.rotatedKey;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                        ^ -StringDecoder7.E("\u04e7", (byte) 11, 69).length())) != 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    // Reached when the PRIMARY store throws NoSuchFieldError or the check above
                    // does not jump out. A missing SECONDARY constant likewise leaves its entry 0.
                    CipherTablesB.extraKeys[StateKind.SECONDARY.ordinal()] = CipherTablesB.reversedKey;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initKeyTable() {
        CipherTablesB.keyTable = new int[3];
        CipherTablesB.keyTable[0] = -(~0x4af & 0x5ebf) & (~0x2170 & 0x17b7f);
        CipherTablesB.keyTable[1] = 90 + 174 - 185 + 97;
        CipherTablesB.keyTable[2] = ~0x2433 & 0x40002433;
    }

}
