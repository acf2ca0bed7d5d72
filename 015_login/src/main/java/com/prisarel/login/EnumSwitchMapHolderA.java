/*
 * Fills, once when the class loads, an int table indexed by OptionKind ordinal with two derived
 * values, each computed by bit arithmetic from a small key table filled first.
 */
package com.prisarel.login;

class EnumSwitchMapHolderA {

    static int[] indexes;
    private static int firstKey;
    private static int secondKey;
    private static int[] keyTable;

    private static void initKeyTable() {
        keyTable = new int[3];
        int idx = 0;
        keyTable[idx++] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        keyTable[idx++] = 119 + 63 - 117 + 111;
        keyTable[idx++] = -StringDecoder7.E("", (byte) 122, 69).length();
    }

    static {
        initKeyTable();
        // Reversing the bits of Integer.MIN_VALUE moves its only set bit from position 31 to 0,
        // giving 1.
        firstKey = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1], then masks with keyTable[2]; keyTable[1] is
        // 176, and int shifts use its low five bits, so both shifts go by 16.
        secondKey = (keyTable[0] >>> keyTable[1]
                | keyTable[0] << -keyTable[1]) & keyTable[2];
        // Case labels for switches over OptionKind; constants missing at runtime are skipped.
        indexes = new int[OptionKind.values().length];
        try {
            indexes[OptionKind.FIRST.ordinal()] = firstKey;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexes[OptionKind.SECOND.ordinal()] = secondKey;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
