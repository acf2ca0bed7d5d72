/*
 * Maps each of the seven java.util.concurrent.TimeUnit constants to a computed integer, held in
 * unitCodes by ordinal. The static block first fills a constant array, then derives one value per
 * unit by bit reversal or right rotation, then stores each value at its unit's ordinal.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitTable3 {

    private static int[] constants;

    // Switch table indexed by TimeUnit ordinal
    static int[] unitCodes;

    private static int nanosMask;
    private static int microsMask;
    private static int millisMask;
    private static int secondsMask;
    private static int minutesMask;
    private static int hoursMask;
    private static int daysMask;

    private static void initTable() {
        constants = new int[8];
        constants[0] = ~0x225f & 0x4000225f;
        constants[1] = -(~0x7c20 & 0x40007c20);
        constants[2] = 0x29 ^ 0x39;
        constants[3] = ((0xed ^ 0xa6) + (0xaa ^ 0xc2)) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
        constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        constants[6] = StringDecoder7.E("\u04fb", (byte) 31, 69).length();
        constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
    }

    static {
        // Must come before the derivations, which all read the constants array.
        initTable();
        // Integer.MIN_VALUE has only its top bit set, so reversing it moves that bit to the bottom
        // and gives 1.
        nanosMask = Integer.reverse(Integer.MIN_VALUE);
        microsMask = Integer.reverse(constants[0]);
        millisMask = Integer.reverse(constants[1]);
        // For a count n, x >>> n | x << -n rotates right, since Java masks shift counts to five
        // bits; rotating 1 right by 1 gives Integer.MIN_VALUE.
        secondsMask = constants[2] >>> constants[3] | constants[2] << -constants[3];
        minutesMask = Integer.reverse(constants[4]);
        hoursMask = constants[5] >>> constants[6] | constants[5] << -constants[6];
        daysMask = Integer.reverse(constants[7]);

        // Sized from TimeUnit.values() so every ordinal indexes a valid slot; unset slots stay
        // zero.
        unitCodes = new int[TimeUnit.values().length];
        // Each assignment is caught on its own, so a NoSuchFieldError for one unit leaves only
        // that slot at zero.
        try {
            unitCodes[TimeUnit.NANOSECONDS.ordinal()] = nanosMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitCodes[TimeUnit.MICROSECONDS.ordinal()] = microsMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitCodes[TimeUnit.MILLISECONDS.ordinal()] = millisMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitCodes[TimeUnit.SECONDS.ordinal()] = secondsMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitCodes[TimeUnit.MINUTES.ordinal()] = minutesMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitCodes[TimeUnit.HOURS.ordinal()] = hoursMask;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            unitCodes[TimeUnit.DAYS.ordinal()] = daysMask;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
