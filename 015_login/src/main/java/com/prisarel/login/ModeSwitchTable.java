/*
 * The static initializer builds table, indexed by Mode ordinal, and stores two masks in it: maskA
 * for PRIMARY and maskB for SECONDARY. Both masks are computed from the values array.
 */
package com.prisarel.login;

class ModeSwitchTable {
    private static int maskA;
    private static int maskB;
    private static int[] values;
    static int[] table;

    static {
        // Must run before the mask expressions, because they read values; if it ran later, values
        // would still be null and class initialization would fail.
        initValues();

        maskA = (values[0] >>> values[1] | values[0] << (values[1] ^ values[2]) + values[3]) & values[2];
        // In Java, a left shift by a negated count pairs with the unsigned right shift to rotate
        // values[4] right by values[5] bits before masking.
        maskB = (values[4] >>> values[5] | values[4] << -values[5]) & values[2];
        // lookup table indexed by Mode ordinal
        table = new int[Mode.values().length];
        outer: {
            first: {
                // A NoSuchFieldError, raised when the Mode constant is missing at run time, skips
                // only this entry, so the SECONDARY entry is still attempted.
                try {
                    table[Mode.PRIMARY.ordinal()] = maskA;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (StringDecoder7.F("\u051b", (byte) 63, 70).length() < 0) {
                    break outer;
                }
            }
            second: {
                try {
                    table[Mode.SECONDARY.ordinal()] = maskB;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    private static void initValues() {
        values = new int[6];
        values[0] = ~0x6369 & 0x6769;
        values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        values[2] = -StringDecoder7.D("\u03f6", (byte) 11, 68).length();
        values[3] = StringDecoder7.D("\u03f6", (byte) 11, 68).length();
        values[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        values[5] = 0x34 ^ 0x2f;
    }
}
