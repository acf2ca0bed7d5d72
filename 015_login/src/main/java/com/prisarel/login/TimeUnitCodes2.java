/*
 * Builds unitCodes, a table that maps each TimeUnit ordinal to an integer code. A static
 * initializer first has TimeUnitCodes fill its constants array. It then derives seven codes from
 * that array by bit reversal or bit rotation, stores them in TimeUnitCodes fields, and copies them
 * into the table. initSeeds fills an eight-slot constants array from bitwise expressions.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitCodes2 {
    private static int[] seeds;
    private static int minutesCode;
    private static int daysCode;
    private static int hoursCode;
    private static int millisCode;
    private static int microsCode;
    private static int secondsCode;
    static int[] unitCodes;

    static {
        // Must run first, because every code below reads constants[0] to constants[7].
        TimeUnitCodes.initConstants();

        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, so the nanosecond code is
        // 1.
        TimeUnitCodes.nanosecondsCode =Integer.reverse(Integer.MIN_VALUE);
        TimeUnitCodes.microsecondsCode=Integer.reverse(TimeUnitCodes.constants[0]);
        TimeUnitCodes.millisecondsCode=Integer.reverse(TimeUnitCodes.constants[1]);
        // This is a rotate right of constants[2] by constants[3]. Java uses only the low five bits
        // of a shift count, so shifting left by the negated count shifts left by 32 minus that
        // count, and the bits pushed out on the right come back on the left.
        TimeUnitCodes.secondsCode=
                (TimeUnitCodes.constants[2]>>>TimeUnitCodes.constants[3])
                        | TimeUnitCodes.constants[2]<< -TimeUnitCodes.constants[3];
        TimeUnitCodes.minutesCode=Integer.reverse(TimeUnitCodes.constants[4]);
        TimeUnitCodes.hoursCode=
                (TimeUnitCodes.constants[5]>>>TimeUnitCodes.constants[6])
                        | TimeUnitCodes.constants[5]<< -TimeUnitCodes.constants[6];
        TimeUnitCodes.daysCode=Integer.reverse(TimeUnitCodes.constants[7]);
        // Sized from the runtime enum and indexed by ordinal, so any slot that is not written
        // below stays 0.
        unitCodes = new int[TimeUnit.values().length];
        // Each entry is skipped when the enum constant is missing at runtime.
        done: {
            // Each unit has its own labeled block. A NoSuchFieldError breaks only that block,
            // leaving that slot at 0 and going on to the next unit. A true guard after a store
            // breaks out of done, which leaves all later slots at 0.
            nanos: {
                try {
                    unitCodes[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitCodes.nanosecondsCode;
                } catch (NoSuchFieldError e) {
                    break nanos;
                }
                "".length();
                if (null != null) {
                    break done;
                }
            }
            micros: {
                try {
                    unitCodes[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitCodes.microsecondsCode;
                } catch (NoSuchFieldError e) {
                    break micros;
                }
                "".length();
                if ((0x1d ^ 0x19)
                        <= -StringDecoder7.C("\u0543", (byte) 122, 67).length()) {
                    break done;
                }
            }
            millis: {
                try {
                    unitCodes[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitCodes.millisecondsCode;
                } catch (NoSuchFieldError e) {
                    break millis;
                }
                "".length();
                if (-(0x95 ^ 0x91) > 0) {
                    break done;
                }
            }
            seconds: {
                try {
                    unitCodes[TimeUnit.SECONDS.ordinal()] = TimeUnitCodes.secondsCode;
                } catch (NoSuchFieldError e) {
                    break seconds;
                }
                "".length();
                if (StringDecoder7.E("\u0556\u0557", (byte) 122, 69).length() == 0) {
                    break done;
                }
            }
            minutes: {
                try {
                    unitCodes[TimeUnit.MINUTES.ordinal()] = TimeUnitCodes.minutesCode;
                } catch (NoSuchFieldError e) {
                    break minutes;
                }
                "".length();
                if (null != null) {
                    break done;
                }
            }
            hours: {
                try {
                    unitCodes[TimeUnit.HOURS.ordinal()] = TimeUnitCodes.hoursCode;
                } catch (NoSuchFieldError e) {
                    break hours;
                }
                "".length();
                if (StringDecoder7.C("\u0543\u0544\u0545", (byte) 122, 67).length() == 0) {
                    break done;
                }
            }
            days: {
                try {
                    unitCodes[TimeUnit.DAYS.ordinal()] = TimeUnitCodes.daysCode;
                } catch (NoSuchFieldError e) {
                    break days;
                }
                "".length();
                if (-StringDecoder7.D("\u0543", (byte) 122, 68).length() >= 0) {}
            }
        }
    }

    private static void initSeeds() {
        // Replaces any existing array with eight zeroed slots, one for each index the static block
        // reads.
        TimeUnitCodes.constants = new int[8];

        TimeUnitCodes.constants[0]=
                ~0x225f&0x4000225f;
        TimeUnitCodes.constants[1] =-
                (~0x7c20&0x40007c20);

        TimeUnitCodes.constants[2]=
                0x29^0x39;
        // Each XOR pair gives a small constant, and these are added and subtracted to form the
        // shift count used for the seconds rotation.
        TimeUnitCodes.constants[3]=(0xed^0xa6)+(0xaa^0xc2)-(0x49^0x1d)+(0xb0^0x93);

        TimeUnitCodes.constants[4]=-
                (-(~0x41a0&0x7ff8)&(~0x40a8&0x60007eff));

        TimeUnitCodes.constants[5]=0x51^0x4a^(0x1d^0xa);

        // The count is the length of a decoded string, so it cannot be negative.
        TimeUnitCodes.constants[6]=StringDecoder4.decode("\u0426",
                (byte) 27, 67).length();

        TimeUnitCodes.constants[7]=-(
                -(~0x1d0a&0x7fff)&(~0x1c0b&0x20007eff));
    }


}
