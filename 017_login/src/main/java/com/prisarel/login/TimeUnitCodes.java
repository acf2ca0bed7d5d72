/*
 * Fills the switch table in TimeUnitSwitchMap9, which maps each TimeUnit ordinal to a case index
 * for code that switches on TimeUnit. The indexes come from TimeUnitSwitchMap9.switchIndexes. Each
 * unit is written in its own labelled block, from NANOSECONDS through DAYS. After each write a
 * guard may exit the whole fill block, and any units after that point keep the default value 0.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitCodes {

    private static int[] unusedCodes;

    static {
        // switchIndexes must be filled first, because every write below reads from it.
        TimeUnitSwitchMap9.initSwitchIndexes();
        // Builds the TimeUnit switch table, skipping constants the running JVM does not have.
        TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        fill: {
            nanos: {
                try {
                    // If a constant is missing, the catch leaves only this unit's block, so its
                    // entry stays 0 and filling moves on to the next unit.
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[0];
                } catch (NoSuchFieldError e) {
                    break nanos;
                }
                "".length();
                // 0x89 ^ 0x8c is 5, which is never 0, so this guard never leaves the fill block.
                if ((0x89 ^ 0x8c) == 0) {
                    break fill;
                }
            }
            micros: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[1];
                } catch (NoSuchFieldError e) {
                    break micros;
                }
                "".length();
                // This guard depends on the length of a decoded string. If it holds, MILLISECONDS
                // through DAYS are left at 0.
                if (StringShiftDecoder.decode("\u04dc\u04dd\u04de", (byte) 91, 70).length()
                        >= (0x45 ^ 0x41)) {
                    break fill;
                }
            }
            millis: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[2];
                } catch (NoSuchFieldError e) {
                    break millis;
                }
                "".length();
                if (-CharOffsetDecoder.decode("\u03d5", (byte) 91, 69).length()
                        == ShiftedTextDecoder.decode("\u04dc\u04dd", (byte) 91, 70).length()) {
                    break fill;
                }
            }
            seconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[3];
                } catch (NoSuchFieldError e) {
                    break seconds;
                }
                "".length();
                if (TextUnshifter.decode("\u009f", (byte) 91, 65).length() <= 0) {
                    break fill;
                }
            }
            minutes: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap9.switchIndexes[4];
                } catch (NoSuchFieldError e) {
                    break minutes;
                }
                "".length();
                if (CharShiftCodec.decode("\u009f", (byte) 91, 67).length()
                        > StringUnmasker.decode("\u04dc\u04dd", (byte) 91, 71).length()) {
                    break fill;
                }
            }
            hours: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[5];
                } catch (NoSuchFieldError e) {
                    break hours;
                }
                "".length();
                // The constant part of the mask on the right works out to 0x5d; the result also
                // depends on a decoded length.
                if (-CodePointDecoder.decode("\u009f", (byte) 91, 67).length() > ((0xfa
                        ^ 0x97 ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d)
                        ^ -StringShiftDecoder.decode("\u04dc", (byte) 91, 70).length()))) {
                    break fill;
                }
            }
            days: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[6];
                } catch (NoSuchFieldError e) {
                    break days;
                }
                "".length();
                if (TextDecoder.decode("\u009f\u00a0", (byte) 91, 65).length()
                        != ShiftedStringCodec.decode("\u03d5\u03d6", (byte) 91, 69).length()) {}
            }
        }
    }

    private static void initCodes() {
        // There are seven slots, one for each unit from NANOSECONDS to DAYS, read by position in
        // the static block.
        TimeUnitSwitchMap9.switchIndexes = new int[7];
        TimeUnitSwitchMap9.switchIndexes[0] = ArrayCipher.shiftBack949Alt("\u03d5", (byte) 30, 68).length();
        TimeUnitSwitchMap9.switchIndexes[1] = StringDecryptor9.decryptShift1212Copy("\u04dc\u04dd", (byte) 30, 71).length();
        TimeUnitSwitchMap9.switchIndexes[2] = StringCipherUtils.unshiftCharsByOffset1212("\u04dc\u04dd\u04de", (byte) 30, 71).length();
        // 0x2c ^ 0x28 is 4.
        TimeUnitSwitchMap9.switchIndexes[3] = 0x2c ^ 0x28;
        // + binds tighter than ^, so this is 165 ^ 160, which is 5.
        TimeUnitSwitchMap9.switchIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        // 3 ^ 0x14 is 0x17, 0x38 ^ 0x29 is 0x11, and 0x17 ^ 0x11 is 6.
        TimeUnitSwitchMap9.switchIndexes[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
        // 0xfb ^ 0xc6 is 0x3d, 0x91 ^ 0xab is 0x3a, and 0x3d ^ 0x3a is 7.
        TimeUnitSwitchMap9.switchIndexes[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
    }

}
