/*
 * Builds ShiftKeys' lookup from Mode constants to case numbers in the static block: initValues
 * fills a six-entry table, two values are mixed from it with shifts and a mask, and they are
 * stored at the PRIMARY and SECONDARY ordinals.
 */
package com.prisarel.login;

class KeyTable9 {

    private static int[] keys;

    private static int keyHigh;

    private static int keyLow;

    /**
     * Entries come from fixed bit arithmetic and StringDecoder7 result lengths; entry 2 is a
     * negated length, so it is zero or negative.
     */
    private static void initKeys() {
        ShiftKeys.values = new int[6];
        ShiftKeys.values[0] = ~0x6369 & 0x6769;
        ShiftKeys.values[1] = 145 + 6 - 89 + 103 + (1 + 98 - -2 + 65) - (121 + 82 - 171 + 123) + (0x58 ^ 0x42);
        ShiftKeys.values[2] = -StringDecoder7.reveal("\u0553", (byte)119, 69).length();
        ShiftKeys.values[3] = StringDecoder7.F("\u0553", (byte)119, 70).length();
        ShiftKeys.values[4] = -(~0x540 & 0x3ffe) & (~0x502 & 0x10003fbf);
        ShiftKeys.values[5] = 0x34 ^ 0x2f;
    }

    static int[] flags;

    static {
        ShiftKeys.initValues();
        // A right shift and a left shift of values[0] are OR-ed, so bits wrap like a rotate, then
        // values[2] masks the result.
        ShiftKeys.mixA = (ShiftKeys.values[0] >>> ShiftKeys.values[1] | ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3]) & ShiftKeys.values[2];
        ShiftKeys.mixB = (ShiftKeys.values[4] >>> ShiftKeys.values[5] | ShiftKeys.values[4] << -ShiftKeys.values[5]) & ShiftKeys.values[2];
        // ordinal lookup table for switching over Mode
        ShiftKeys.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        mapping: {
            firstCase: {
                // A NoSuchFieldError, raised when the running Mode lacks the constant, skips only
                // this entry; untouched slots keep the int default 0.
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = ShiftKeys.mixA;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                // A string length is never negative, so this never exits early and control always
                // reaches the SECONDARY case.
                if (StringDecoder7.B("\u017b", (byte)110, 66).length() < 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = ShiftKeys.mixB;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
            }
        }
    }
}
