/*
 * Builds a table that maps each TimeUnit ordinal to a small case index, so a switch over TimeUnit
 * can look up its branch. The table is stored in TimeUnitSwitchMap9 as
 * $SwitchMap$java$util$concurrent$TimeUnit. The static block sizes it to the number of TimeUnit
 * constants and then copies seven entries, NANOSECONDS through DAYS, from
 * TimeUnitSwitchMap9.switchIndexes. Those indexes must already hold values when the block reads
 * them. initLookupTables fills switchIndexes with seven values, one for each unit the block
 * writes.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap11 {

    static int[] scratch;

    // Fills the TimeUnit switch lookup table
    static {
        // Runs before any read of switchIndexes, so it happens ahead of the first table write
        // below.
        TimeUnitSwitchMap9.initConstants();
        // Sizing by values().length gives every ordinal a slot. Any slot that is not written keeps
        // the default 0, which matches no case index.
        TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // Each unit's write sits in its own labelled block, so a caught error jumps only to the
        // next unit's write. Breaking out of l1 ends the whole fill.
        l1: {
            l2: {
                try {
                    // The slot is chosen by the constant's ordinal, not by its position in the
                    // list. The first index entry therefore belongs to NANOSECONDS, wherever that
                    // constant sits in the enum.
                    TimeUnitSwitchMap9.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[0];
                } catch (NoSuchFieldError e) {
                    // If the running JDK lacks this constant, the error skips just this entry and
                    // leaves its slot at 0.
                    break l2;
                }
                "".length();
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
                if (StringMask.deobfuscate("\u04dc\u04dd\u04de", (byte) 32, 71).length()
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
                if (-StringDecoder17.decrypt("\u03d5", (byte) 32, 68).length()
                        == StringCipherUtils.decrypt("\u03d5\u03d6", (byte) 32, 68)
                        .length()) {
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
                if (TextCipher.decode("\u009f", (byte) 32, 65).length() <= 0) {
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
                if (TextDecoder.decode("\u009f", (byte) 32, 65).length()
                        > CharShifter.decrypt("\u03d5\u03d6", (byte) 32, 68).length()) {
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
                if (-StringScrambler.deobfuscate("\u04dc", (byte) 32, 71).length()
                        > ((0xfa ^ 0x97 ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d)
                        ^ -StringUnmasker.decrypt("\u03d5", (byte) 32, 68).length()))) {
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
                if (CharDecoder.decrypt("\u03d5\u03d6", (byte) 32, 68).length()
                        != TextDecoder.decrypt("\u03d5\u03d6", (byte) 32, 68).length()) {}
            }
        }
    }

    private static void initLookupTables() {
        // Seven entries line up in order with the seven units written in the static block: entry 0
        // goes with NANOSECONDS and entry 6 with DAYS.
        TimeUnitSwitchMap9.switchIndexes = new int[7];
        // The first three entries take their values from the lengths of decoded strings.
        TimeUnitSwitchMap9.switchIndexes[0] = StringDecoder.unscramble("\u04dc", (byte) 45,
                70).length();
        TimeUnitSwitchMap9.switchIndexes[1] = StringCipherUtils.decode("\u009f\u00a0",
                (byte) 45, 65).length();
        TimeUnitSwitchMap9.switchIndexes[2] = StringDecoder17.unscramble("\u04dc\u04dd\u04de",
                (byte) 45, 70).length();
        // Entries 3 to 6 come from constant integer expressions instead.
        TimeUnitSwitchMap9.switchIndexes[3] = 0x2c ^ 0x28;
        TimeUnitSwitchMap9.switchIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        TimeUnitSwitchMap9.switchIndexes[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
        TimeUnitSwitchMap9.switchIndexes[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
    }

}
