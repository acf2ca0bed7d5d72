/*
 * Sets up TimeUnitCodes when the class loads. The static block has TimeUnitCodes fill its
 * constants array, turns those entries into seven codes by bit reversal or rotation, then stores
 * each code in a TimeUnit switch table at that unit's ordinal, nanoseconds through days in order.
 * initTimeKeys writes an eight-slot TimeUnitCodes.constants array from bit operations and a
 * decoder string length.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitKeys
{
    private static int timeKeyMinute;
    private static int timeKeyMicro;
    private static int timeKeyNano;
    static int[] timeCodes;
    private static int timeKeyHour;
    private static int timeKeyDay;
    private static int[] keys;
    
    static {
        TimeUnitCodes.initConstants();
        // Integer.MIN_VALUE has only the top bit set, so reversing the bit order gives 1.
        TimeUnitCodes.nanosecondsCode = Integer.reverse(Integer.MIN_VALUE);
        TimeUnitCodes.microsecondsCode = Integer.reverse(TimeUnitCodes.constants[0]);
        TimeUnitCodes.millisecondsCode = Integer.reverse(TimeUnitCodes.constants[1]);
        // Rotates constants[2] right by constants[3]: Java keeps only the low five bits of a shift
        // distance, so for a distance of 4 the -4 acts as 28 and the bits shifted out on the right
        // come back on the left.
        TimeUnitCodes.secondsCode = (TimeUnitCodes.constants[2] >>> TimeUnitCodes.constants[3] | TimeUnitCodes.constants[2] << -TimeUnitCodes.constants[3]);
        TimeUnitCodes.minutesCode = Integer.reverse(TimeUnitCodes.constants[4]);
        TimeUnitCodes.hoursCode = (TimeUnitCodes.constants[5] >>> TimeUnitCodes.constants[6] | TimeUnitCodes.constants[5] << -TimeUnitCodes.constants[6]);
        TimeUnitCodes.daysCode = Integer.reverse(TimeUnitCodes.constants[7]);
        // Fills the switch table; each entry is followed by a guard check.
        TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        l1: {
            l2: {
                try {
                    TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitCodes.nanosecondsCode;
                } catch (NoSuchFieldError e) {
                    // If the loaded TimeUnit lacks the constant, NoSuchFieldError leaves its slot
                    // 0 and control goes on to the next entry.
                    break l2;
                }
                "".length();
                // null != null is false, so this check always falls through to MICROSECONDS.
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
                // A string length is never negative, so the right side is at most 0 and cannot
                // reach the positive XOR on the left.
                if ((0x1d ^ 0x19) <= -StringDecoder7.A("\u0179", (byte) 109, 65).length()) {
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
                // Breaking l1 here, on an empty decoder result, would leave MINUTES, HOURS and
                // DAYS at 0.
                if (StringDecoder7.B("\u0179\u017a", (byte) 109, 66).length() == 0) {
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
                if (StringDecoder7.D("\u051c\u051d\u051e", (byte) 109, 68).length() == 0) {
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
                // The body is empty, so the result of this check has no effect beyond the call
                // itself.
                if (-StringDecoder7.C("\u051c", (byte) 109, 67).length() >= 0) {}
            }
        }
    }
    
    private static void initTimeKeys() {
        TimeUnitCodes.constants = new int[8];
        // ~0x225F clears exactly the bits of 0x225F, so the AND keeps only 0x40000000.
        TimeUnitCodes.constants[0] = ~0x225F & 0x4000225F;
        TimeUnitCodes.constants[1] = -(~0x7C20 & 0x40007C20);
        TimeUnitCodes.constants[2] = 0x29 ^ 0x39;
        TimeUnitCodes.constants[3] = (0xED ^ 0xA6) + (0xAA ^ 0xC2) - (0x49 ^ 0x1D) + (0xB0 ^ 0x93);
        TimeUnitCodes.constants[4] = -(-(~0x41A0 & 0x7FF8) & (~0x40A8 & 0x60007EFF));
        TimeUnitCodes.constants[5] = 0x51 ^ 0x4A ^ (0x1D ^ 0xA);
        TimeUnitCodes.constants[6] = StringDecoder7.B("\u00f9", (byte)45, 66).length();
        TimeUnitCodes.constants[7] = -(-(~0x1D0A & 0x7FFF) & (~0x1C0B & 0x20007EFF));
    }
}
