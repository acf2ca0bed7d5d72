/*
 * Builds a table of int codes indexed by TimeUnit ordinal, once, when the class loads, with one
 * code for each unit from nanoseconds to days. The static block fills the constants array and
 * turns its entries into seven codes by bit reversal or right rotation. It then stores each code
 * at its unit's ordinal. A slot whose write is skipped keeps the default zero.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Inits the codes of the TimeUnits by ordinal
 **/
class TimeUnitOrdinals {

    /**
     * The TimeUnits by ordinal.
     */
    static int[] table;
    /**
     * Raw inputs for the unit codes. The array is null until initTable runs, so it must be filled
     * before any code is derived.
     */
    private static int[] constants;

    private static int nanosecondsCode;
    private static int microsecondsCode;
    private static int millisecondsCode;
    private static int secondsCode;
    private static int minutesCode;
    private static int hoursCode;
    private static int daysCode;

    static {
        initTable();
        // Integer.MIN_VALUE has only bit 31 set, so reversing it leaves only bit 0 set and the
        // nanoseconds code is 1.
        nanosecondsCode = Integer.reverse(Integer.MIN_VALUE);
        microsecondsCode = Integer.reverse(constants[0]);
        millisecondsCode = Integer.reverse(constants[1]);
        // Rotates constants[2] right by constants[3]. The left shift by the negated count brings
        // back the low bits, because Java masks shift counts to five bits. The hours code is built
        // the same way.
        secondsCode = (constants[2] >>> constants[3]) | (constants[2] << -constants[3]);
        minutesCode = Integer.reverse(constants[4]);
        hoursCode = (constants[5] >>> constants[6]) | (constants[5] << -constants[6]);
        daysCode = Integer.reverse(constants[7]);
        // One slot for each TimeUnit constant present at runtime, so the ordinals written below
        // fall inside the array.
        table = new int[TimeUnit.values().length];
        // A missing unit is skipped; a true guard after an entry stops the filling
        fill: {
            nanoseconds: {
                try {
                    table[TimeUnit.NANOSECONDS.ordinal()] = nanosecondsCode;
                } catch (NoSuchFieldError e) {
                    break nanoseconds;
                }
                // Null never differs from null, so this guard cannot end the filling early.
                if (null != null) {
                    break fill;
                }
            }
            microseconds: {
                try {
                    table[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCode;
                } catch (NoSuchFieldError e) {
                    break microseconds;
                }
                if ((0x1d ^ 0x19) <= -StringDecoder7.C("\u0417", (byte) 22, 67).length()) {
                    break fill;
                }
            }
            milliseconds: {
                try {
                    table[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCode;
                } catch (NoSuchFieldError e) {
                    break milliseconds;
                }
                // 0x95 ^ 0x91 is 4, so the test reads -4 > 0. That is false, so filling goes on to
                // seconds.
                if (-(0x95 ^ 0x91) > 0) {
                    break fill;
                }
            }
            seconds: {
                try {
                    table[TimeUnit.SECONDS.ordinal()] = secondsCode;
                } catch (NoSuchFieldError e) {
                    break seconds;
                }
                if (StringDecoder7.E("\u04f2\u04f3", (byte) 22, 69).length() == 0) {
                    break fill;
                }
            }
            minutes: {
                try {
                    table[TimeUnit.MINUTES.ordinal()] = minutesCode;
                } catch (NoSuchFieldError e) {
                    break minutes;
                }
                if (null != null) {
                    break fill;
                }
            }
            hours: {
                try {
                    table[TimeUnit.HOURS.ordinal()] = hoursCode;
                } catch (NoSuchFieldError e) {
                    break hours;
                }
                if (StringDecoder7.A("\u00cb\u00cc\u00cd", (byte) 22, 65).length() == 0) {
                    break fill;
                }
            }
            days: {
                try {
                    table[TimeUnit.DAYS.ordinal()] = daysCode;
                } catch (NoSuchFieldError e) {
                    break days;
                }
                if (-StringDecoder7.A("\u00cb", (byte) 22, 65).length() >= 0) {
                }
            }
        }
    }

    private static void initTable() {
        constants = new int[8];
        constants[0] = ~0x225f & 0x4000225f;
        constants[1] = -(~0x7c20 & 0x40007c20);
        constants[2] = 0x29 ^ 0x39;
        constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
        constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        constants[6] = StringDecoder7.C("\u0525", (byte) 112, 67).length();
        constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
    }
}
