/*
 * Maps each TimeUnit ordinal to an int code. The static initializer first fills
 * TimeUnitCodes.constants. It then derives one code per unit by bit reversal or rotation and
 * writes the codes into TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit one unit at a time.
 * Each write sits in its own labelled block, so a failed lookup skips just that unit, and a guard
 * after each write can abandon the rest of the fill.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitMapper {
    private static int nanosCode;
    private static int microsCode;
    private static int millisCode;
    private static int secondsCode;
    private static int minutesCode;
    private static int daysCode;
    static int[] values;
    private static int[] constants;

    static {
        // Must run before the code derivations, which read entries 0 to 7 of
        // TimeUnitCodes.constants as filled by this call.
        TimeUnitCodes.initConstants();
        // Integer.MIN_VALUE has only the top bit set, so reversing its bits yields 1.
        TimeUnitCodes.nanosecondsCode = Integer.reverse(Integer.MIN_VALUE);
        // The micro, milli, minutes and days codes are bit reversals of constants entries 0, 1, 4
        // and 7 respectively.
        TimeUnitCodes.microsecondsCode = Integer.reverse(TimeUnitCodes.constants[0]);
        TimeUnitCodes.millisecondsCode = Integer.reverse(TimeUnitCodes.constants[1]);
        // Shifting right by n and left by -n, then ORing, equals Integer.rotateRight(constants[2],
        // constants[3]), since Java masks int shift counts to their low five bits. hoursCode does
        // the same with entries 5 and 6.
        TimeUnitCodes.secondsCode = (TimeUnitCodes.constants[2] >>> TimeUnitCodes.constants[3] | TimeUnitCodes.constants[2] << -TimeUnitCodes.constants[3]);
        TimeUnitCodes.minutesCode = Integer.reverse(TimeUnitCodes.constants[4]);
        TimeUnitCodes.hoursCode = (TimeUnitCodes.constants[5] >>> TimeUnitCodes.constants[6] | TimeUnitCodes.constants[5] << -TimeUnitCodes.constants[6]);
        TimeUnitCodes.daysCode = Integer.reverse(TimeUnitCodes.constants[7]);
        // Ordinal-to-code table for TimeUnit switches; constants missing at runtime are skipped.
        TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        l1: {
            l2: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitCodes.nanosecondsCode;
                } catch (NoSuchFieldError e) {
                    // Breaking only l2 lets the fill move on to MICROSECONDS instead of ending.
                    break l2;
                }
                "".length();
                // null != null is always false, so this guard never leaves l1.
                if (null != null) {
                    break l1;
                }
            }
            l3: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitCodes.microsecondsCode;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0x1d ^ 0x19 is 4, and a negated length is at most 0, so this guard is never
                // true.
                if ((0x1d ^ 0x19)
                        <= -StringDecoder7.A("\u0151", (byte) 89, 65).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitCodes.millisecondsCode;
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // 0x95 ^ 0x91 is 4, so -4 > 0 is false and the fill continues.
                if (-(0x95 ^ 0x91) > 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitCodes.secondsCode;
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // This guard depends on a decoded string's length; if it is empty, break l1 skips
                // the MINUTES, HOURS and DAYS entries, leaving them 0.
                if (StringDecoder7.A("\u0151\u0152", (byte) 89, 65).length()
                        == 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitCodes.minutesCode;
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l7: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitCodes.hoursCode;
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // If this decoded string is empty, break l1 leaves the DAYS entry at 0.
                if (StringDecoder7.B("\u0151\u0152\u0153", (byte) 89, 66)
                        .length() == 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitCodes.daysCode;
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                if (-StringDecoder7.C("\u04e0", (byte) 89, 67).length() >= 0) {}
            }
        }
    }

    /**
     * Fills the eight-entry TimeUnitCodes.constants read by the static initializer. Entries 0, 1,
     * 4 and 7 feed bit reversals, and pairs 2 and 3, then 5 and 6, supply the value and distance
     * for the two rotations.
     */
    private static void initConstants() {
        TimeUnitCodes.constants = new int[8];
        TimeUnitCodes.constants[0] = ~0x225f & 0x4000225f;
        TimeUnitCodes.constants[1] = -(~0x7c20 & 0x40007c20);
        TimeUnitCodes.constants[2] = 0x29 ^ 0x39;
        TimeUnitCodes.constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        TimeUnitCodes.constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
        TimeUnitCodes.constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        // Entry 6, the hours rotation distance, is the length of a decoded string, so it is
        // computed at run time.
        TimeUnitCodes.constants[6] = StringDecoder7.D("\u047d", (byte) 56, 68).length();
        TimeUnitCodes.constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
    }

}
