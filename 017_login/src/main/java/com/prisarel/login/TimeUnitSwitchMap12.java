package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap12 {

    static int[] ordinals;

    static {
        // Indexes must exist before the map is filled, because every slot below copies a value
        // from switchIndexes.
        TimeUnitSwitchMap9.initSwitchIndexes();
        // Sized from the runtime TimeUnit values, so every ordinal has a slot; any slot that is
        // never assigned keeps the default 0.
        TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        fill: {
            nanoseconds: {
                // Each assignment has its own try block. A constant missing at runtime raises
                // NoSuchFieldError, and only that entry is skipped while the rest are still
                // filled.
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[0];
                } catch (NoSuchFieldError ignored) {
                    break nanoseconds;
                }
                "".length();
                if ((0x89 ^ 0x8c) == 0) {
                    break fill;
                }
            }
            microseconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[1];
                } catch (NoSuchFieldError ignored) {
                    break microseconds;
                }
                "".length();
                if (TextDecoder.decodeCyrillic("\u04dc\u04dd\u04de", (byte) 108, 70)
                        .length() >= (0x45 ^ 0x41)) {
                    break fill;
                }
            }
            milliseconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[2];
                } catch (NoSuchFieldError ignored) {
                    break milliseconds;
                }
                "".length();
                if (-GlyphDecoder.decodeCyrillicAlt("\u04dc", (byte) 108, 71).length()
                        == StringDecoder7.decodeGreek("\u03d5\u03d6", (byte) 108, 68).length()) {
                    break fill;
                }
            }
            seconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[3];
                } catch (NoSuchFieldError ignored) {
                    break seconds;
                }
                "".length();
                if (CharDecoder.decodeLatin("\u009f", (byte) 108, 65).length() <= 0) {
                    break fill;
                }
            }
            minutes: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap9.switchIndexes[4];
                } catch (NoSuchFieldError ignored) {
                    break minutes;
                }
                "".length();
                if (GlyphDecoder.decodeCyrillic("\u04dc", (byte) 108, 70).length()
                        > SymbolDecoder.decodeGreek("\u03d5\u03d6", (byte) 108, 68).length()) {
                    break fill;
                }
            }
            hours: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[5];
                } catch (NoSuchFieldError ignored) {
                    break hours;
                }
                "".length();
                if (-TextDecoder.decodeGreekAlt("\u03d5", (byte) 108, 69).length() > ((0xfa
                        ^ 0x97 ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d)
                        ^ -LiteralDecoder.decodeCyrillicAlt("\u04dc", (byte) 108, 71).length()))) {
                    break fill;
                }
            }
            days: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[6];
                } catch (NoSuchFieldError ignored) {
                    break days;
                }
                "".length();
                if (StringUnmasker.decodeCyrillic("\u04dc\u04dd", (byte) 108, 70).length()
                        != TextUnmasker.decodeGreek("\u03d5\u03d6", (byte) 108, 68).length()) {}
            }
        }
    }

    private static int[] indices;

    /**
     * Fills seven entries, one for each TimeUnit constant above, in the same order as the
     * assignments. Entries 3 to 6 evaluate to 4, 5, 6 and 7; for example, 0x2c ^ 0x28 is 4.
     */
    private static void initSwitchValues() {
        TimeUnitSwitchMap9.switchIndexes = new int[7];
        TimeUnitSwitchMap9.switchIndexes[0] = CharUnmasker.decodeGreekAlt("\u03d5", (byte) 36, 69).length();
        TimeUnitSwitchMap9.switchIndexes[1] = GlyphUnmasker.decodeCyrillicAlt("\u04dc\u04dd", (byte) 36, 71).length();
        TimeUnitSwitchMap9.switchIndexes[2] = StringUnmasker.decodeGreekAlt("\u03d5\u03d6\u03d7", (byte) 36, 69).length();
        TimeUnitSwitchMap9.switchIndexes[3] = 0x2c ^ 0x28;
        TimeUnitSwitchMap9.switchIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        TimeUnitSwitchMap9.switchIndexes[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
        TimeUnitSwitchMap9.switchIndexes[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
    }
}
