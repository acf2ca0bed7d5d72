/*
 * Builds a switch table over java.util.concurrent.TimeUnit when the class loads. initUnitTable
 * fills eight key integers, and the static block turns them into seven case codes by bit reversal
 * or rotation. Each code is then stored at the ordinal slot of its unit, from NANOSECONDS to DAYS.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitKeyTable {
    static int[] $SwitchMap$java$util$concurrent$TimeUnit;
    private static int[] keyTable;
    private static int nanosecondsCode;
    private static int microsecondsCode;
    private static int millisecondsCode;
    private static int secondsCode;
    private static int minutesCode;
    private static int hoursCode;
    private static int daysCode;

    static {
        // This call has to come before the code lines, which all read keyTable; while the array is
        // still null they would throw NullPointerException.
        initUnitTable();
        // Integer.MIN_VALUE has only bit 31 set, so its reversal has only bit 0 set and
        // nanosecondsCode is 1.
        nanosecondsCode = Integer.reverse(Integer.MIN_VALUE);
        microsecondsCode = Integer.reverse(keyTable[0]);
        millisecondsCode = Integer.reverse(keyTable[1]);
        // The shift pair rotates keyTable[2] right by keyTable[3]; Java masks shift counts to five
        // bits, so the negated count gives the matching left shift.
        secondsCode = keyTable[2] >>> keyTable[3] | keyTable[2] << -keyTable[3];
        minutesCode = Integer.reverse(keyTable[4]);
        hoursCode = keyTable[5] >>> keyTable[6] | keyTable[5] << -keyTable[6];
        daysCode = Integer.reverse(keyTable[7]);
        // The array is sized from TimeUnit.values(), so every ordinal written below is in range;
        // any slot that is not written keeps 0.
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // fills the switch table; a constant missing at runtime is skipped
        populate: {
            mapNanoseconds: {
                // Each block stores one code. A NoSuchFieldError from a missing constant skips
                // just that store, leaving the slot at 0, and the following block still runs.
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = nanosecondsCode;
                } catch (NoSuchFieldError e) {
                    break mapNanoseconds;
                }
                "".length();
                if (null != null) {
                    break populate;
                }
            }
            mapMicroseconds: {
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCode;
                } catch (NoSuchFieldError e) {
                    break mapMicroseconds;
                }
                "".length();
                if ((0x1d ^ 0x19) <= -StringDecoder7.C("\u0441", (byte) 36, 67).length()) {
                    break populate;
                }
            }
            mapMilliseconds: {
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCode;
                } catch (NoSuchFieldError e) {
                    break mapMilliseconds;
                }
                "".length();
                if (-(0x95 ^ 0x91) > 0) {
                    break populate;
                }
            }
            mapSeconds: {
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCode;
                } catch (NoSuchFieldError e) {
                    break mapSeconds;
                }
                "".length();
                if (StringDecoder7.E("\u0500\u0501", (byte) 36, 69).length() == 0) {
                    break populate;
                }
            }
            mapMinutes: {
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCode;
                } catch (NoSuchFieldError e) {
                    break mapMinutes;
                }
                "".length();
                if (null != null) {
                    break populate;
                }
            }
            mapHours: {
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hoursCode;
                } catch (NoSuchFieldError e) {
                    break mapHours;
                }
                "".length();
                if (StringDecoder7.A("\u00e7\u00e8\u00e9", (byte) 36, 65).length() == 0) {
                    break populate;
                }
            }
            mapDays: {
                try {
                    $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
                } catch (NoSuchFieldError e) {
                    break mapDays;
                }
                "".length();
                if (-StringDecoder7.F("\u0500", (byte) 36, 70).length() >= 0) {}
            }
        }
    }

    /**
     * Fills all eight entries the static block reads: indexes 3 and 6 serve as rotation counts,
     * and the rest are values to reverse or rotate.
     */
    private static void initUnitTable() {
        keyTable = new int[8];
        keyTable[0] = ~0x225f & 0x4000225f;
        keyTable[1] = -(~0x7c20 & 0x40007c20);
        keyTable[2] = 0x29 ^ 0x39;
        keyTable[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        keyTable[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
        keyTable[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        // Unlike the other entries, this rotation count comes from the length of a string that
        // StringDecoder7 returns at run time, so building the table calls into StringDecoder7.
        keyTable[6] = StringDecoder7.F("\u0512", (byte) 54, 70).length();
        keyTable[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
    }
}
