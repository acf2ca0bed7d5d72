/*
 * Builds a table in TimeUnitCodes that maps each java.util.concurrent.TimeUnit ordinal to an int
 * code while this class initializes. The static block fills TimeUnitCodes.constants through
 * initConstants, derives seven codes from them by bit reversal or rotation, then stores them from
 * NANOSECONDS to DAYS. A check after each store can end the filling early, which leaves the later
 * slots at 0. initTable builds a separate eight-slot constants array from fixed bit expressions.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitDelayTable {
    private static int nanosKey;
    private static int microsKey;
    private static int millisKey;
    private static int secsKey;
    private static int minsKey;
    private static int hoursKey;
    private static int daysKey;
    static int[] unitFactors;

    static {
        // This must come first, since every code except nanosCode is computed from constants.
        TimeUnitCodes.initConstants();
        // Integer.reverse mirrors the bit order, so the sign bit 0x80000000 moves to bit 0 and
        // nanosCode is 1.
        TimeUnitCodes.nanosCode = Integer.reverse(Integer.MIN_VALUE);
        TimeUnitCodes.microsCode = Integer.reverse(TimeUnitCodes.constants[0]);
        TimeUnitCodes.millisCode = Integer.reverse(TimeUnitCodes.constants[1]);
        // Rotates constants[2] right by constants[3]; Java uses only the low five bits of a shift
        // count, so a count of 130 rotates by 2.
        TimeUnitCodes.secsCode = (TimeUnitCodes.constants[2] >>> TimeUnitCodes.constants[3]) | (TimeUnitCodes.constants[2] << -TimeUnitCodes.constants[3]);
        TimeUnitCodes.minsCode = Integer.reverse(TimeUnitCodes.constants[4]);
        TimeUnitCodes.hoursCode = (TimeUnitCodes.constants[5] >>> TimeUnitCodes.constants[6]) | (TimeUnitCodes.constants[5] << -TimeUnitCodes.constants[6]);
        TimeUnitCodes.daysCode = Integer.reverse(TimeUnitCodes.constants[7]);
        // The array is new, so each slot holds 0 until its entry below stores a code.
        TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // an entry is skipped when its enum constant is missing at runtime
        outer: {
            nanosEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitCodes.nanosCode;
                } catch (NoSuchFieldError e) {
                    break nanosEntry;
                }
                "".length();
                if (null != null) {
                    break outer;
                }
            }
            microsEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitCodes.microsCode;
                } catch (NoSuchFieldError e) {
                    break microsEntry;
                }
                "".length();
                // When this comparison against a negated decoded-string length holds, control
                // leaves the outer block and the units from MILLISECONDS through DAYS keep 0.
                if ((0x1d ^ 0x19) <= -StringDecoder7.E("\u051b", (byte) 63, 69).length()) {
                    break outer;
                }
            }
            millisEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitCodes.millisCode;
                } catch (NoSuchFieldError e) {
                    break millisEntry;
                }
                "".length();
                if (-(0x95 ^ 0x91) > 0) {
                    break outer;
                }
            }
            secsEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitCodes.secsCode;
                } catch (NoSuchFieldError e) {
                    break secsEntry;
                }
                "".length();
                // If the decoded string is empty, MINUTES, HOURS and DAYS are left at 0.
                if (StringDecoder7.D("\u0492\u0493", (byte) 63, 68).length() == 0) {
                    break outer;
                }
            }
            minsEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitCodes.minsCode;
                } catch (NoSuchFieldError e) {
                    break minsEntry;
                }
                "".length();
                if (null != null) {
                    break outer;
                }
            }
            hoursEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitCodes.hoursCode;
                } catch (NoSuchFieldError e) {
                    break hoursEntry;
                }
                "".length();
                if (StringDecoder7.C("\u0492\u0493\u0494", (byte) 63, 67).length() == 0) {
                    break outer;
                }
            }
            daysEntry: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitCodes.daysCode;
                } catch (NoSuchFieldError e) {
                    break daysEntry;
                }
                "".length();
                if (-StringDecoder7.F("\u051b", (byte) 63, 70).length() >= 0) {
                }
            }
        }
    }

    private static void initTable() {
        // Assigns a new eight-slot array, so any values stored earlier in TimeUnitCodes.constants
        // are replaced.
        TimeUnitCodes.constants = new int[8];
        TimeUnitCodes.constants[0] = ~0x225F & 0x4000225F;
        TimeUnitCodes.constants[1] = - (~0x7C20 & 0x40007C20);
        // 0x29 ^ 0x39 keeps only the differing bit 0x10, so this slot is 16.
        TimeUnitCodes.constants[2] = 0x0000000029 ^ 0x0000000039;
        // This evaluates to 75 + 104 - 84 + 35 = 130, which as a rotation count acts as 130 & 31 =
        // 2.
        TimeUnitCodes.constants[3] = (0xED ^ 0xA6) + (0xAA ^ 0xC2) - (0x49 ^ 0x1D) + (0xB0 ^ 0x93);
        TimeUnitCodes.constants[4] = - (- ( ~0x41A0 & 0x7FF8) & ( ~0x40A8 & 0x60007EFF));
        // 0x51 ^ 0x4a is 0x1B and 0x1D ^ 0x0A is 0x17, and their XOR makes this slot 12.
        TimeUnitCodes.constants[5] = 0x51 ^ 0x4a ^ (0x0000001D ^ 0x0000000A);
        // This is the only slot here that depends on StringDecoder7; it takes the length of the
        // returned string.
        TimeUnitCodes.constants[6] = StringDecoder7.F("\u04f7",(byte) 27, 70).length();
        TimeUnitCodes.constants[7] = - (- ( ~0x1D0A & 0x7FFF) & ( ~0x1C0B & 0x20007EFF));
    }

}
