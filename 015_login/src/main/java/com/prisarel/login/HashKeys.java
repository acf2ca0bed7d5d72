/*
 * Builds a table indexed by KeyMode ordinal, filling the PRIMARY and SECONDARY slots with two
 * values mixed from constants when the class initialises. The static initialiser has to call
 * initValues first, because mixA and mixB read the values array.
 */
package com.prisarel.login;

class HashKeys {

    static int[] table;

    private static int mixA;
    private static int mixB;
    private static int[] values;

    static {
        initValues();
        // mixA combines a right shift and a left shift of values[0] and masks the result with
        // values[2]; mixB rotates values[4] right by values[5], since Java reduces the shift by
        // -values[5] modulo 32.
        mixA = (values[0] >>> values[1] | values[0] << (values[1] ^ values[2]) + values[3]) & values[2];
        mixB = (values[4] >>> values[5] | values[4] << -values[5]) & values[2];
        // Maps KeyMode constants to switch case numbers; constants missing at runtime are skipped
        table = new int[KeyMode.values().length];
        switchMap:
        {
            firstEntry:
            {
                // Each slot is set in its own labelled block, so a NoSuchFieldError for one
                // constant skips only that slot and leaves it at zero.
                try {
                    table[KeyMode.PRIMARY.ordinal()] = mixA;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (StringDecoder7.C("\u04ef", (byte) 94, 67).length() < 0) {
                    break switchMap;
                }
            }
            secondEntry:
            {
                try {
                    table[KeyMode.SECONDARY.ordinal()] = mixB;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }

    /**
     * Fills all six entries that the static initialiser reads; two of them are the lengths of
     * strings returned by StringDecoder7.
     */
    private static void initValues() {
        values = new int[6];
        values[0] = 0x6769 & ~0x6369;
        values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        values[2] = -(StringDecoder7.A("\u00c9", (byte) 21, 65).length());
        values[3] = StringDecoder7.B("\u00c9", (byte) 21, 66).length();
        values[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        values[5] = 0x34 ^ 0x2f;
    }
}
