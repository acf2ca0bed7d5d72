/*
 * Builds a table, indexed by CaseKind ordinal, that maps nine enum constants to integer codes read
 * from EnumSwitchMap.codes. The static initializer runs once, when the class is first initialized.
 * It asks EnumSwitchMap to prepare its codes, sizes the table to the enum, then fills slots FIRST
 * through NINTH in order. After each fill, a check can end the whole labeled block early, which
 * leaves the later slots at 0. A separate private helper fills a nine-entry codes array from
 * string lengths and constant expressions.
 */
package com.prisarel.login;

class SwitchMapHolder23 {
    private static int[] constants;
    static int[] switchOrdinals;

    // Fills the ordinal-to-case table used by switches over CaseKind
    static {
        // Must run before any block below, since each one reads an entry of EnumSwitchMap.codes.
        EnumSwitchMap.initCodes();
        // One slot per enum constant, so every ordinal() is a valid index; slots never written
        // keep the default 0.
        EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind = new int[CaseKind.values().length];
        // Breaking out of l1 skips every remaining assignment, while breaking an inner label such
        // as l2 skips only that constant's check and moves on to the next constant.
        l1: {
            l2: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.FIRST.ordinal()] = EnumSwitchMap.codes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // If this comparison of two decoded string lengths holds, the remaining eight
                // slots stay 0.
                if (StringCipher.decode("\u03d5\u03d6\u03d7", (byte) 43, 68).length()
                        < StringShifter.decode("\u04dc", (byte) 43, 71).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.SECOND.ordinal()] = EnumSwitchMap.codes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((0x5a ^ 0x5e)
                        < CharShiftCipher.decode("\u03d5\u03d6\u03d7", (byte) 43, 69).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.THIRD.ordinal()] = EnumSwitchMap.codes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (-OffsetStringDecoder.decode("\u04dc", (byte) 43, 70).length()
                        > -BlockStringDecoder.decode("\u03d5", (byte) 43, 68).length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.FOURTH.ordinal()] = EnumSwitchMap.codes[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (LookupStringDecoder.decode("\u03d5\u03d6\u03d7", (byte) 43, 68).length() == 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.FIFTH.ordinal()] = EnumSwitchMap.codes[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (((0xf5 ^ 0xa0) & ~(0x3d ^ 0x68)) != 0) {
                    break l1;
                }
            }
            l7: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.SIXTH.ordinal()] = EnumSwitchMap.codes[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if ((0xa ^ 0xe) == 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.SEVENTH.ordinal()] = EnumSwitchMap.codes[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                // String.length() is never negative, so this check cannot end the block.
                if (StringUtil.decode("\u03d5\u03d6\u03d7", (byte) 43, 69).length()
                        < 0) {
                    break l1;
                }
            }
            l9: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.EIGHTH.ordinal()] = EnumSwitchMap.codes[7];
                } catch (NoSuchFieldError e) {
                    break l9;
                }
                "".length();
                // null != null is always false, so control always falls through to NINTH.
                if (null != null) {
                    break l1;
                }
            }
            l10: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$CaseKind[CaseKind.NINTH.ordinal()] = EnumSwitchMap.codes[8];
                } catch (NoSuchFieldError e) {
                    break l10;
                }
                "".length();
                // The if has an empty body, so the decode call is its only effect and the block
                // ends either way.
                if (LookupStringDecoder.decodeShort("\u009f\u00a0", (byte) 43, 65).length() <= 0) {}
            }
        }
    }

    /**
     * Allocates nine entries, matching the indices 0 to 8 read in the static block; the first
     * three come from decoded string lengths and the rest from XOR expressions over constants.
     */
    private static void initCodes() {
        EnumSwitchMap.codes = new int[9];
        EnumSwitchMap.codes[0] = StringDecoder.decode("\u009f",
                (byte) 100, 67).length();
        EnumSwitchMap.codes[1] = StringDecoder.decode("\u009f\u00a0",
                (byte) 100, 67).length();
        EnumSwitchMap.codes[2] = StringScrambler.decode("\u04dc\u04dd\u04de",
                (byte) 100, 70).length();
        EnumSwitchMap.codes[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
        EnumSwitchMap.codes[4] = 0x9c ^ 0x99;
        EnumSwitchMap.codes[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
        EnumSwitchMap.codes[6] = 0x86 ^ 0x81;
        EnumSwitchMap.codes[7] = 0x3b ^ 0x33;
        EnumSwitchMap.codes[8] = 0x29 ^ 0x20;
    }
}
