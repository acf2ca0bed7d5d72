/*
 * Holds an int table indexed by StateKind ordinal, filled once when the class loads. It writes the
 * bit-reversed Integer.MIN_VALUE into the SECOND slot and the bit-reversed keys[0] into the THIRD
 * slot. Every other slot stays zero. A NoSuchFieldError on either constant leaves that slot zero.
 */
package com.prisarel.login;

class StateKeyTable {

    private static int[] keys;
    private static int reversedKey;
    private static int reversedMin;
    // case keys indexed by StateKind ordinal
    static int[] table;

    static {
        initStateKeys();
        // Reversing puts bit 31 at bit 0, so this is 1.
        reversedMin = Integer.reverse(Integer.MIN_VALUE);
        reversedKey = Integer.reverse(keys[0]);
        table = new int[StateKind.values().length];
        fill: {
            skipFirst: {
                try {
                    table[StateKind.SECOND.ordinal()] = reversedMin;
                } catch (NoSuchFieldError e) {
                    break skipFirst;
                }
                "".length();
                // The negated length is non-negative only when the length is zero, and then the
                // THIRD slot is skipped.
                if (-StringDecoder7.B("\u0199\u019a", (byte) 125, 66)
                        .length() >= 0) {
                    break fill;
                }
            }
            skipSecond: {
                try {
                    table[StateKind.THIRD.ordinal()] = reversedKey;
                } catch (NoSuchFieldError e) {
                    break skipSecond;
                }
                "".length();
            }
        }
    }

    private static void initStateKeys() {
        keys = new int[1];
        keys[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
    }
}
