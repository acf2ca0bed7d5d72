/*
 * Builds a static int table indexed by TimeUnit ordinal, giving each unit from nanoseconds to days
 * a value computed from a constants array. The static initializer fills constants first, derives
 * the seven values by bit reversal or rotation, then writes them into lookupTable slot by slot;
 * any slot not reached keeps zero.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitTable {

    private static int nanosIndex;
    private static int microsIndex;
    private static int millisIndex;
    private static int secondsIndex;
    private static int minutesIndex;
    private static int hoursIndex;
    private static int daysIndex;
    /**
     * Filled by initConstants and read only by the static initializer.
     */
    private static int[] constants;

    // Indexed by TimeUnit ordinal
    static int[] lookupTable;

    static {
        // This must come first, because every index below except nanosIndex reads constants.
        initConstants();
        nanosIndex = Integer.reverse(Integer.MIN_VALUE);
        microsIndex = Integer.reverse(constants[0]);
        millisIndex = Integer.reverse(constants[1]);
        // Shifting right by n and left by -n rotates right by n, since int shifts use only the low
        // five bits.
        secondsIndex = constants[2] >>> constants[3] | constants[2] << -constants[3];
        minutesIndex = Integer.reverse(constants[4]);
        hoursIndex = constants[5] >>> constants[6] | constants[5] << -constants[6];
        daysIndex = Integer.reverse(constants[7]);
        lookupTable = new int[TimeUnit.values().length];
        // The labeled block lets a check below break out, leaving later slots at zero.
        fill: {
            // Each write has its own try, so a NoSuchFieldError for one unit skips only that slot.
            try {
                lookupTable[TimeUnit.NANOSECONDS.ordinal()] = nanosIndex;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                lookupTable[TimeUnit.MICROSECONDS.ordinal()] = microsIndex;
                // When this check on a StringDecoder7 result holds, the remaining units stay
                // unset.
                if ((0x1d ^ 0x19) <= -StringDecoder7.E("\u052d", (byte) 81, 69).length()) {
                    break fill;
                }
            } catch (NoSuchFieldError ignored) {
            }
            try {
                lookupTable[TimeUnit.MILLISECONDS.ordinal()] = millisIndex;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                lookupTable[TimeUnit.SECONDS.ordinal()] = secondsIndex;
                if (StringDecoder7.F("\u052d\u052e", (byte) 81, 70).length() == 0) {
                    break fill;
                }
            } catch (NoSuchFieldError ignored) {
            }
            try {
                lookupTable[TimeUnit.MINUTES.ordinal()] = minutesIndex;
            } catch (NoSuchFieldError ignored) {
            }
            try {
                lookupTable[TimeUnit.HOURS.ordinal()] = hoursIndex;
                if (StringDecoder7.E("\u052d\u052e\u052f", (byte) 81, 69).length() == 0) {
                    break fill;
                }
            } catch (NoSuchFieldError ignored) {
            }
            try {
                lookupTable[TimeUnit.DAYS.ordinal()] = daysIndex;
                StringDecoder7.F("\u052d", (byte) 81, 70);
            } catch (NoSuchFieldError ignored) {
            }
        }
    }

    private static void initConstants() {
        constants = new int[8];
        constants[0] = ~0x225f & 0x4000225f;
        constants[1] = -(~0x7c20 & 0x40007c20);
        constants[2] = 0x29 ^ 0x39;
        constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
        constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
        constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
        // The hours rotation distance is the length of this StringDecoder7 result.
        constants[6] = StringDecoder7.F("\u04f8", (byte) 28, 70).length();
        constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
    }
}
