package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Builds TimeUnitSwitchMap9's lookup table, which maps a TimeUnit ordinal to a case number.
 */
class TimeUnitSwitchMap8 {
    static int[] sizes;
    private static int[] swedes;

    private static void initSwitchValues() {
        TimeUnitSwitchMap9.ordinals = new int[7];
        TimeUnitSwitchMap9.ordinals[0] = StringDecoder11.decodeOffset127Alt("\u009f", (byte) 119, 65).length();
        TimeUnitSwitchMap9.ordinals[1] = ShiftDecoder.decodeAlt("\u04dc\u04dd", (byte) 119, 70).length();
        TimeUnitSwitchMap9.ordinals[2] = StringDecoder5.decodeOffset127("\u009f\u00a0\u00a1", (byte) 119, 67).length();
        TimeUnitSwitchMap9.ordinals[3] = 0x2c ^ 0x28;
        // + and - bind tighter than ^, so this is 165 ^ 160 = 5. The next two give 23 ^ 17 = 6 and
        // 61 ^ 58 = 7.
        TimeUnitSwitchMap9.ordinals[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        TimeUnitSwitchMap9.ordinals[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
        TimeUnitSwitchMap9.ordinals[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
    }

    static {
        TimeUnitSwitchMap9.initSwitchIndexes();
        // Sized by TimeUnit.values().length so indexing by ordinal() stays in range for every
        // constant the runtime enum has.
        TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // Leaving done skips every later assignment, and those entries keep the default 0.
        done: {
            nanos: {
                // Each store sits in its own labelled block. A NoSuchFieldError for a constant
                // missing at runtime leaves only that entry at 0, and the remaining units are
                // still filled.
                try {
                    // The order NANOSECONDS to DAYS matches ordinals[0] to ordinals[6].
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.ordinals[0];
                } catch (NoSuchFieldError ignored) {
                    break nanos;
                }
                "".length();
                if ((0x89 ^ 0x8c) == 0) {
                    break done;
                }
            }
            micros: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap9.ordinals[1];
                } catch (NoSuchFieldError ignored) {
                    break micros;
                }
                "".length();
                if (SymbolDecoder.decodeWide("\u03d5\u03d6\u03d7", (byte) 85, 68).length()
                        >= (0x45 ^ 0x41)) {
                    break done;
                }
            }
            millis: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap9.ordinals[2];
                } catch (NoSuchFieldError ignored) {
                    break millis;
                }
                "".length();
                if (-GlyphDecoder.decodeOffset127("\u009f", (byte) 85, 67).length()
                        == TokenDecoder.decodeOffset127("\u009f\u00a0", (byte) 85, 67).length()) {
                    break done;
                }
            }
            seconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap9.ordinals[3];
                } catch (NoSuchFieldError ignored) {
                    break seconds;
                }
                "".length();
                if (CharMaskDecoder.decodeOffset127("\u009f", (byte) 85, 67).length() <= 0) {
                    break done;
                }
            }
            minutes: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap9.ordinals[4];
                } catch (NoSuchFieldError ignored) {
                    break minutes;
                }
                "".length();
                if (OffsetDecoder.decodeOffset127("\u009f", (byte) 85, 67).length()
                        > WideCharDecoder.decodeWideOffset("\u04dc\u04dd", (byte) 85, 71).length()) {
                    break done;
                }
            }
            hours: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap9.ordinals[5];
                } catch (NoSuchFieldError ignored) {
                    break hours;
                }
                "".length();
                if (-StringDecoder11.decodeWideShifted("\u03d5", (byte) 85, 69).length() > ((0xfa
                        ^ 0x97 ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d)
                        ^ -UnicodeShiftDecoder.decodeWideOffset("\u04dc", (byte) 85, 71).length()))) {
                    break done;
                }
            }
            days: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap9.ordinals[6];
                } catch (NoSuchFieldError ignored) {
                    break days;
                }
                "".length();
                if (CharMaskDecoder.decodeWide("\u03d5\u03d6", (byte) 85, 68).length()
                        != CodePointDecoder.decodeWideAlt("\u04dc\u04dd", (byte) 85, 70).length()) {}
            }
        }
    }

}
