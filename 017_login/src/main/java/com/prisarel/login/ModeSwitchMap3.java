/*
 * Builds a lookup table from each Mode constant's ordinal to a switch case index, for the FIRST
 * through FIFTH constants. The static block fills EnumSwitchMapHolder3's index table first and
 * then copies one index per constant into the ordinal-sized map. Each assignment is guarded so
 * that a constant missing at runtime is skipped, and after each assignment a length comparison can
 * end the whole fill early. initOffsets writes a separate five-entry index table.
 */
package com.prisarel.login;

class ModeSwitchMap3 {

    static int[] ordinals;
    private static int[] cachedOffsets;

    static {
        // Must run first, because every assignment below reads switchIndices.
        EnumSwitchMapHolder3.initSwitchIndices();
        // Maps each Mode constant to its switch case index
        EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // Breaking out of this outer label stops the fill, and every constant not yet assigned
        // keeps its default of 0.
        mapping: {
            mapFirst: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = EnumSwitchMapHolder3.switchIndices[0];
                } catch (NoSuchFieldError e) {
                    break mapFirst;
                }
                "".length();
                // The result comes from comparing the lengths of two decoded strings; if it is
                // true, the remaining constants are not mapped.
                if (StringDecryptorAlt.decryptShift1212Alt("\u04dc", (byte) 109, 70).length()
                        > OffsetStringDecoder.decodeOffset127("\u009f\u00a0", (byte) 109, 67).length()) {
                    break mapping;
                }
            }
            mapSecond: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = EnumSwitchMapHolder3.switchIndices[1];
                } catch (NoSuchFieldError e) {
                    break mapSecond;
                }
                "".length();
                if (ShiftStringDecoder.shiftBack1212("\u04dc\u04dd", (byte) 109, 71).length()
                        > CharOffsetDecoder.decodeOffset949Alt("\u03d5\u03d6", (byte) 109, 68).length()) {
                    break mapping;
                }
            }
            mapThird: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = EnumSwitchMapHolder3.switchIndices[2];
                } catch (NoSuchFieldError e) {
                    break mapThird;
                }
                "".length();
                // (77 ^ 87) and (88 ^ 66) are both 26, and 26 & ~26 is 0, so the fill stops here
                // only when the decoded string has length 0.
                if (-RotatingDecoder.decodeOffset127("\u009f", (byte) 109, 67).length()
                        >= ((77 ^ 87) & ~(88 ^ 66))) {
                    break mapping;
                }
            }
            mapFourth: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = EnumSwitchMapHolder3.switchIndices[3];
                } catch (NoSuchFieldError e) {
                    break mapFourth;
                }
                "".length();
                // 87 ^ 83 is 4, so this test is false and the fill always goes on to FIFTH.
                if ((87 ^ 83) <= 0) {
                    break mapping;
                }
            }
            mapFifth: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$Mode[Mode.FIFTH.ordinal()] = EnumSwitchMapHolder3.switchIndices[4];
                } catch (NoSuchFieldError e) {
                    break mapFifth;
                }
                "".length();
                if (ShiftStringDecoder.shiftBack1212Alt("\u04dc\u04dd\u04de", (byte) 109, 70)
                        .length() <= 0) {}
            }
        }
    }

    /**
     * Allocates five slots. Slots 0 to 2 take the lengths of decoded strings, slot 3 is 0 ^ 4 = 4,
     * and slot 4 is 179 ^ 131 = 48, then 48 ^ 87 = 103, then 103 ^ 98 = 5.
     */
    private static void initOffsets() {
        EnumSwitchMapHolder3.switchIndices = new int[5];
        EnumSwitchMapHolder3.switchIndices[0] = StringDecoder20.decodeOffset1212("\u04dc", (byte) 2, 71).length();
        EnumSwitchMapHolder3.switchIndices[1] = StringDecryptorAlt.decryptShift127("\u009f\u00a0", (byte) 2, 65).length();
        EnumSwitchMapHolder3.switchIndices[2] = StringDecoder19.shiftBack127("\u009f\u00a0\u00a1", (byte) 2, 67).length();
        EnumSwitchMapHolder3.switchIndices[3] = 0 ^ 4;
        EnumSwitchMapHolder3.switchIndices[4] = 179 ^ 131 ^ 87 ^ 98;
    }
}
