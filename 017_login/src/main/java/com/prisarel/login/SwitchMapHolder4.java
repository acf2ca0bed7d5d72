/*
 * Builds the StateSwitchMap6 table that maps StateType ordinals to case numbers for switches on
 * StateType. The static block calls StateSwitchMap6.initCodes, sizes the table from
 * StateType.values(), and writes codes[i] for the i-th named constant. Each write sits in its own
 * labelled block that catches NoSuchFieldError, so a constant missing at run time is skipped. The
 * test after each write can leave the outer block, and then every later slot stays 0.
 */
package com.prisarel.login;

class SwitchMapHolder4 {

    static int[] switchIndexes;
    private static int[] lookupTable;

    // Maps each StateType constant to its switch case number
    static {
        // This must run before the table is built, because every entry below reads
        // StateSwitchMap6.codes.
        StateSwitchMap6.initCodes();
        // The table has one slot per StateType constant, indexed by ordinal, and any slot never
        // written stays 0.
        StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
        l1: {
            l2: {
                try {
                    // If FIRST is missing from the enum at run time, the caught NoSuchFieldError
                    // skips both the write and the test below.
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.FIRST.ordinal()] = StateSwitchMap6.codes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // When the first decoded string is shorter than the second, control leaves l1 and
                // no later constant gets an entry.
                if (StringDecoder.decodeWideA("\u03d5\u03d6\u03d7", (byte)4, 69).length() < StringDecoder10.decodeOffset1212("\u04dc", (byte)4, 70).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.SECOND.ordinal()] = StateSwitchMap6.codes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0x5A ^ 0x5E is 4, so a decoded string longer than 4 characters ends the table
                // here.
                if ((0x5A ^ 0x5E) < StringUnshifter.decodeOffset1212("\u04dc\u04dd\u04de", (byte)4, 71).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.THIRD.ordinal()] = StateSwitchMap6.codes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // Both sides are negated lengths, so this exits when the first decoded string is
                // shorter than the second.
                if (-StringCipherUtils.unshiftCharsByOffset127("\u009f", (byte)4, 67).length() > -StringDecoder8.shiftBack949Alt("\u03d5", (byte)4, 68).length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.FOURTH.ordinal()] = StateSwitchMap6.codes[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                // An empty decoded string ends the table here.
                if (StringDecoder15.decodeWithOffset949Alt("\u03d5\u03d6\u03d7", (byte)4, 69).length() == 0) break l1;
            }
            l6: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.FIFTH.ordinal()] = StateSwitchMap6.codes[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // 0xF5 ^ 0xA0 and 0x3D ^ 0x68 are both 0x55, and 0x55 & ~0x55 is 0, so this test
                // never exits.
                if (((0xF5 ^ 0xA0) & ~(0x3D ^ 0x68)) != 0) break l1;
            }
            l7: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.SIXTH.ordinal()] = StateSwitchMap6.codes[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // 0xA ^ 0xE is 4, not 0, so SEVENTH is always attempted next.
                if ((0xA ^ 0xE) == 0) break l1;
            }
            l8: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.SEVENTH.ordinal()] = StateSwitchMap6.codes[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                // A string length is never negative, so this test never exits.
                if (StringDecoder.decodeAsciiA("\u009f\u00a0\u00a1", (byte)4, 67).length() < 0) {
                    break l1;
                }
            }
            l9: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.EIGHTH.ordinal()] = StateSwitchMap6.codes[7];
                } catch (NoSuchFieldError e) {
                    break l9;
                }
                "".length();
                // null != null is false, so NINTH is always attempted.
                if (null != null) {
                    break l1;
                }
            }
            l10: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateType[StateType.NINTH.ordinal()] = StateSwitchMap6.codes[8];
                } catch (NoSuchFieldError e) {
                    break l10;
                }
                "".length();
                // The body is empty, so this test changes no control flow.
                if (StringDecoderShift.decodeOffset1212("\u04dc\u04dd", (byte)4, 71).length() <= 0) {
                }
            }
        }
    }

    private static void initSwitchTable() {
        // Holds nine codes, one for each constant written above. The first three are decoded
        // string lengths, and the rest are fixed XORs: for example, 1 ^ 0x52 is 0x53, 0xC0 ^ 0x97
        // is 0x57, and 0x53 ^ 0x57 gives codes[3] = 4. codes[4] through codes[8] work out to 5, 6,
        // 7, 8 and 9.
        StateSwitchMap6.codes = new int[9];
        StateSwitchMap6.codes[0] = StringDecoder5.decodeOffset949("\u03d5", (byte)15, 69).length();
        StateSwitchMap6.codes[1] = StringDecoder5.decodeOffset127Alt("\u009f\u00a0", (byte)15, 65).length();
        StateSwitchMap6.codes[2] = StringDecoder4.decodeOffset1212Block("\u04dc\u04dd\u04de", (byte)15, 71).length();
        StateSwitchMap6.codes[3] = 1 ^ 0x52 ^ (0xC0 ^ 0x97);
        StateSwitchMap6.codes[4] = 0x9C ^ 0x99;
        StateSwitchMap6.codes[5] = 0x3D ^ 0x66 ^ (0xF ^ 0x52);
        StateSwitchMap6.codes[6] = 0x86 ^ 0x81;
        StateSwitchMap6.codes[7] = 0x3B ^ 0x33;
        StateSwitchMap6.codes[8] = 0x29 ^ 0x20;
    }
}
