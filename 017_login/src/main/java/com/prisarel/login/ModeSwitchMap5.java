/*
 * Builds a table, once at class load, that maps SessionMode ordinals (ACTIVE, EXPIRED) to case
 * numbers. Those numbers come from lengths of decoded strings that initModeCodes computes.
 */
package com.prisarel.login;

/**
 * Switch map for {@link SessionMode}.
 */
class ModeSwitchMap5 {
    private static int[] modeCodes;

    static int[] modeValues;

    static {
        initModeCodes();
        // The table has one slot per SessionMode constant, and a slot stays 0 if its assignment is
        // skipped.
        modeValues = new int[SessionMode.values().length];
        l1: {
            l2: {
                try {
                    modeValues[SessionMode.ACTIVE.ordinal()] = modeCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringDecoderI.shiftDecode1212Alt("\u04dc", (byte) 108, 71).length() == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    modeValues[SessionMode.EXPIRED.ordinal()] = modeCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f))
                        == OffsetCharDecoder.decodeShiftedLowAlt("\u009f", (byte) 108, 65).length()) {}
            }
        }
    }

    /**
     * Each code here is the length of a string decoded by a helper, so the table holds whatever
     * those lengths come to.
     */
    private static void initModeCodes() {
        modeCodes = new int[2];
        modeCodes[0] = StringShiftDecoder.decodeShiftedMidAlt("\u03d5", (byte) 8, 69).length();
        modeCodes[1] = IndexedStringDecoder.decodeShiftedHighAlt("\u04dc\u04dd", (byte) 8, 71).length();
    }
}
