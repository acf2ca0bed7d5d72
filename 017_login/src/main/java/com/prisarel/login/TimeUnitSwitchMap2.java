/*
 * Fills the TimeUnitSwitchMap9 switch table, which gives each java.util.concurrent.TimeUnit
 * constant from NANOSECONDS through DAYS its own index. The static block first calls
 * TimeUnitSwitchMap9.initSwitchIndexes. It then creates a table sized to TimeUnit and stores
 * switchIndexes[0] through [6] at the seven units' ordinals, in order. fillSwitchIndexes
 * separately writes a seven-slot switchIndexes array from decoded string lengths and constant XOR
 * expressions.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap2 {
    static int[] buffer;
    private static int[] codes;
    static {
        // This call has to come before the table is filled, because the entries below read
        // switchIndexes[0] through [6], so the array must hold at least seven values by then.
        TimeUnitSwitchMap9.initSwitchIndexes();
        // There is one slot per TimeUnit ordinal, and any unit that gets no entry keeps the
        // default 0.
        TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        mapping: {
            nanoseconds: {
                try {
                    // Each unit is written in its own labelled block. The catch of
                    // NoSuchFieldError breaks out of only that block, so a unit missing from the
                    // runtime TimeUnit skips its entry without stopping the rest.
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[0];
                } catch (NoSuchFieldError e) {
                    break nanoseconds;
                }
                "".length();
                if ((0x89 ^ 0x8c) == 0) {
                    break mapping;
                }
            }
            microseconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[1];
                } catch (NoSuchFieldError e) {
                    break microseconds;
                }
                "".length();
                if (ConstantStringDecoder.decipher("\u03d5\u03d6\u03d7", (byte) 27, 68).length()
                        >= (0x45 ^ 0x41)) {
                    break mapping;
                }
            }
            milliseconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[2];
                } catch (NoSuchFieldError e) {
                    break milliseconds;
                }
                "".length();
                if (-LiteralDecoder.decrypt("\u03d5", (byte) 27, 69).length()
                        == StringDecoder22.decode("\u009f\u00a0", (byte) 27, 67).length()) {
                    break mapping;
                }
            }
            seconds: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[3];
                } catch (NoSuchFieldError e) {
                    break seconds;
                }
                "".length();
                if (TextDecoder.deobfuscate("\u04dc", (byte) 27, 71).length() <= 0) {
                    break mapping;
                }
            }
            minutes: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap9.switchIndexes[4];
                } catch (NoSuchFieldError e) {
                    break minutes;
                }
                "".length();
                if (StringDecoder7.unmask("\u009f", (byte) 27, 65).length()
                        > SymbolDecoder.unmask("\u009f\u00a0", (byte) 27, 65).length()) {
                    break mapping;
                }
            }
            hours: {
                try {
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[5];
                } catch (NoSuchFieldError e) {
                    break hours;
                }
                "".length();
                if (-FallbackStringDecoder.decode("\u009f", (byte) 27, 67).length() > ((0xfa ^ 0x97
                        ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d)
                        ^ -MaskedStringDecoder.decipher("\u03d5", (byte) 27, 68).length()))) {
                    break mapping;
                }
            }
            days: {
                try {
                    // DAYS takes the last slot, switchIndexes[6], so the array must keep at least
                    // seven entries for this read to succeed.
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[6];
                } catch (NoSuchFieldError e) {
                    break days;
                }
                "".length();
                if (EncodedTextReader.decode("\u009f\u00a0", (byte) 27, 67).length()
                        != StringRestorer.decrypt("\u03d5\u03d6", (byte) 27, 69).length()) {}
            }
        }
    }

    private static void fillSwitchIndexes() {
        // Seven slots match the seven indexes the static block reads from switchIndexes, and a
        // smaller array would make those reads throw ArrayIndexOutOfBoundsException.
        TimeUnitSwitchMap9.switchIndexes = new int[7];
        // Slots 0 to 2 come from the lengths of decoded strings rather than literals, so their
        // values are set only when the decoders run.
        TimeUnitSwitchMap9.switchIndexes[0] = TextDecoder.unscramble("\u04dc", (byte) 74, 70).length();
        TimeUnitSwitchMap9.switchIndexes[1] = ObfuscatedStringReader.decrypt("\u03d5\u03d6", (byte) 74, 69).length();
        TimeUnitSwitchMap9.switchIndexes[2] = ObfuscatedStringReader.decipher("\u03d5\u03d6\u03d7", (byte) 74, 68).length();
        // 0x2c ^ 0x28 leaves only bit 0x04 set, so slot 3 holds 4.
        TimeUnitSwitchMap9.switchIndexes[3] = 0x2c ^ 0x28;
        // Additions and subtractions bind tighter than ^, so this is (54+70-105+146) ^
        // (151+37-103+75), that is 165 ^ 160, which gives 5 for slot 4.
        TimeUnitSwitchMap9.switchIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        // ^ is left-associative: 3 ^ 0x14 is 0x17 and 0x38 ^ 0x29 is 0x11, so slot 5 holds 0x17 ^
        // 0x11, which is 6.
        TimeUnitSwitchMap9.switchIndexes[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
        // 0xfb ^ 0xc6 is 0x3d and 0x91 ^ 0xab is 0x3a, and 0x3d ^ 0x3a gives 7, so slot 6 holds 7.
        TimeUnitSwitchMap9.switchIndexes[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
    }
}
