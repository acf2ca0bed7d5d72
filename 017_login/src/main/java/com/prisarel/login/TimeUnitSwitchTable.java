/*
 * Builds the lookup array in TimeUnitSwitchMap9 that maps each TimeUnit ordinal to a small case
 * number for a switch over TimeUnit. The static block first runs
 * TimeUnitSwitchMap9.initSwitchIndexes, then allocates the map and copies switchIndexes[0] to [6]
 * into the slots for NANOSECONDS through DAYS, in that order. After each unit a guard may leave
 * the outer block early, and any units not yet reached keep 0. initTimeUnitTable writes seven case
 * numbers into that same switchIndexes array.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchTable {
    static int[] unitOffsets;
    private static int[] unitTable;

    // Fills the switch map for TimeUnit ordinals
    static {
        // Must run first because every entry below reads TimeUnitSwitchMap9.switchIndexes[0] to
        // [6]; a shorter array throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError
        // handlers do not catch.
        TimeUnitSwitchMap9.initSwitchIndexes();
        // Sized from TimeUnit.values(), so any ordinal indexes within bounds; units not set below
        // keep 0 and match no switch case.
        TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // Breaking out of l1 ends the whole mapping, so each guard below decides whether the
        // remaining units are filled or keep 0.
        l1: {
            l2: {
                // Each unit is mapped in its own try, so a NoSuchFieldError skips only that unit
                // and the following blocks still run.
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0x89^0x8c is 5, never 0, so this never skips the remaining units.
                if ((0x89 ^ 0x8c) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0x45^0x41 is 4, so a decoded length of 4 or more stops before MILLISECONDS.
                if (BranchStringDecoder.decodeLow("\u03d5\u03d6\u03d7", (byte)62, 69).length()
                        >= (0x45 ^ 0x41)) {
                    break l1;
                }
            }
            l4: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // A negated length can equal a length only when both are 0 (lengths 1 and 1 give
                // -1 and 1), so only that case stops before SECONDS.
                if (-ConstantStringDecoder.decodeOffsetSmall("\u009f", (byte)62, 65).length()
                        == PaddingStringDecoder.decodeOffset127("\u009f\u00a0", (byte)62, 67).length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // A length is never negative, so only a length of 0 stops before MINUTES.
                if (ShortStringDecoder.decodeOffset127("\u009f", (byte)62, 67).length() <= 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap9.switchIndexes[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // A strictly longer first result stops before HOURS.
                if (InlineStringDecoder.decodeIndexed1212("\u04dc", (byte)62, 71).length()
                        > CompareStringDecoder.decodeOffsetSmall("\u009f\u00a0", (byte)62, 65).length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // Both masks reduce to 93: 0xfa^0x97 = 109 and 109^0x30 = 93, while 0xe8^0xbe = 86
                // and 86^0x0b = 93. The right side is therefore 93 & (93 ^ -n) for the second
                // length n, and a true comparison stops before DAYS.
                if (-PredicateStringDecoder.decodeOffset127("\u009f", (byte)62, 67).length()
                        > ((0xfa ^ 0x97 ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d)
                        ^ -ShortStringDecoder.decodeIndexed1212Alt("\u04dc", (byte)62, 70).length()))) {
                    break l1;
                }
            }
            l8: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                // This comparison has an empty body, so DAYS is the last step whichever way it
                // goes.
                if (StringDecoder13.decodeIndexed1212Alt("\u04dc\u04dd", (byte)62, 70).length()
                        != StringDecoder15.decodeIndexed1212("\u04dc\u04dd", (byte)62, 71).length()) {}
            }
        }
    }

    /**
     * Seven case numbers in TimeUnit order, from NANOSECONDS to DAYS. The first three are decoded
     * string lengths, and the last four are fixed arithmetic.
     */
    private static void initTimeUnitTable() {
        TimeUnitSwitchMap9.switchIndexes = new int[7];
        // These first three case numbers are the lengths of decoder results for fixed arguments.
        TimeUnitSwitchMap9.switchIndexes[0] = LookupStringDecoder.shiftBack949Alt("\u03d5", (byte)30, 68).length();
        TimeUnitSwitchMap9.switchIndexes[1] = StringDecoder20.decodeOffset127Alt("\u009f\u00a0", (byte)30, 67).length();
        TimeUnitSwitchMap9.switchIndexes[2] = StringDecoder9.decodeOffsetSmallAlt("\u009f\u00a0\u00a1", (byte)30, 67).length();
        // 44^40 = 4.
        TimeUnitSwitchMap9.switchIndexes[3] = 44 ^ 40;
        // + and - bind tighter than ^: 54+70-105+146 = 165 and 151+37-103+75 = 160, and 165^160 =
        // 5.
        TimeUnitSwitchMap9.switchIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        // 3^20 = 23, 23^56 = 47, 47^41 = 6.
        TimeUnitSwitchMap9.switchIndexes[5] = 3 ^ 20 ^ 56 ^ 41;
        // 251^198 = 61, 61^145 = 172, 172^171 = 7.
        TimeUnitSwitchMap9.switchIndexes[6] = 251 ^ 198 ^ 145 ^ 171;
    }
}
