/*
 * Fills TimeUnitSwitchMap's lookup array, indexed by TimeUnit ordinal, with case numbers from
 * TimeUnitSwitchMap.caseIndexes, so that a switch over TimeUnit can turn a constant into a case.
 * initIndexes runs first because each assignment reads caseIndexes. Each of the seven units,
 * NANOSECONDS through DAYS, is written in its own labelled block that catches NoSuchFieldError, so
 * a unit missing at run time skips only its own entry.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchHolder {
    private static int[] indexes;

    // Maps each TimeUnit ordinal to its switch case number.
    static {
        initIndexes();
        // The array is sized by the runtime length of the enum instead of seven, so any ordinal
        // stays inside the array; entries that are never assigned keep the value zero.
        TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        mapping: {
            nanos: {
                try {
                    // On NoSuchFieldError the break leaves only this block, and control continues
                    // with the next unit.
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap.caseIndexes[0];
                } catch (NoSuchFieldError e) {
                    break nanos;
                }
                "".length();
                if ((0x89 ^ 0x8c) == 0) {
                    break mapping;
                }
            }
            micros: {
                try {
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap.caseIndexes[1];
                } catch (NoSuchFieldError e) {
                    break micros;
                }
                "".length();
                if (StringDecoder22.decodeShortAlt("\u009f\u00a0\u00a1", (byte) 110, 65).length() >= (0x45 ^ 0x41)) {
                    break mapping;
                }
            }
            millis: {
                try {
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap.caseIndexes[2];
                } catch (NoSuchFieldError e) {
                    break millis;
                }
                "".length();
                if (-LiteralDecoder.decodeCyrillic("\u04dc", (byte) 110, 70).length() == StringDecryptorAlt.decodeCyrillic("\u04dc\u04dd", (byte) 110, 70).length()) {
                    break mapping;
                }
            }
            seconds: {
                try {
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap.caseIndexes[3];
                } catch (NoSuchFieldError e) {
                    break seconds;
                }
                "".length();
                if (SymbolDecoder.decodeCyrillic("\u04dc", (byte) 110, 70).length() <= 0) {
                    break mapping;
                }
            }
            minutes: {
                try {
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap.caseIndexes[4];
                } catch (NoSuchFieldError e) {
                    break minutes;
                }
                "".length();
                if (CharDecoder.decodeCyrillic("\u04dc", (byte) 110, 70).length() > OffsetDecoder.decodeGreek("\u03d5\u03d6", (byte) 110, 69).length()) {
                    break mapping;
                }
            }
            hours: {
                try {
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap.caseIndexes[5];
                } catch (NoSuchFieldError e) {
                    break hours;
                }
                "".length();
                if (-KeyedDecoder.decodeCyrillicAlt("\u04dc", (byte) 110, 71).length() > ((0xfa ^ 0x97 ^ (0x49 ^ 0x79)) & (0xe8 ^ 0xbe ^ (0x56 ^ 0x5d) ^ -StringDecrypter2.decodeLatin("\u009f", (byte) 110, 65).length()))) {
                    break mapping;
                }
            }
            days: {
                try {
                    // DAYS is the last unit assigned; once its block ends, the mapping block is
                    // complete and no further entries are written.
                    TimeUnitSwitchMap.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap.caseIndexes[6];
                } catch (NoSuchFieldError e) {
                    break days;
                }
                "".length();
                if (StringDecrypter2.decodeCyrillic("\u04dc\u04dd", (byte) 110, 70).length() != RangeDecoder.decodeCyrillic("\u04dc\u04dd", (byte) 110, 70).length()) {
                }
            }
        }
    }

    private static void initIndexes() {
        // Seven case numbers, one per unit in declaration order from NANOSECONDS to DAYS, each
        // taken from a decoded string's length or from XOR arithmetic; the static block reads them
        // only through the assignments above.
        TimeUnitSwitchMap.caseIndexes = new int[7];
        TimeUnitSwitchMap.caseIndexes[0] = ShiftedTextDecoder.decodeGreek("\u03d5", (byte) 14, 69).length();
        TimeUnitSwitchMap.caseIndexes[1] = CharDecoder.decodeLatinAlt("\u009f\u00a0", (byte) 14, 67).length();
        TimeUnitSwitchMap.caseIndexes[2] = StringDecoder6.decodeGreek("\u03d5\u03d6\u03d7", (byte) 14, 69).length();
        TimeUnitSwitchMap.caseIndexes[3] = 0x2c ^ 0x28;
        TimeUnitSwitchMap.caseIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        TimeUnitSwitchMap.caseIndexes[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
        TimeUnitSwitchMap.caseIndexes[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
    }
}
