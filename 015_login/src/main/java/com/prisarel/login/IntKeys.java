/*
 * Builds a table that maps each SelectionMode ordinal to a switch case number. The two case values
 * are computed when the class loads, from a three-entry key table that must be filled before the
 * table is built.
 */
package com.prisarel.login;

class IntKeys {

    private static int[] keyTable;
    static int[] lookup;
    private static int keyD;

    static {
        initKeys();
        // Reversing the bits of Integer.MIN_VALUE gives 1, the case value for PRIMARY.
        int firstKey = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1], then masks the result with keyTable[2]. The
        // count 176 rotates by 16, because only its low five bits are used.
        int secondKey = (keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1]) & keyTable[2];
        // maps each SelectionMode ordinal to its switch case index
        lookup = new int[SelectionMode.values().length];
        l1: {
            l2: {
                // If the constant is missing at run time, NoSuchFieldError skips only this entry
                // and leaves it 0.
                try {
                    lookup[SelectionMode.PRIMARY.ordinal()] = firstKey;
                } catch (NoSuchFieldError ignored) {
                    break l2;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    lookup[SelectionMode.SECONDARY.ordinal()] = secondKey;
                } catch (NoSuchFieldError ignored) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        keyTable = new int[3];
        keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        keyTable[1] = 63 + 119 - 117 + 111;
        keyTable[2] = -com.prisarel.login.StringDecoder7.C("\u04b3", (byte) 74, 67).length();
    }
}
