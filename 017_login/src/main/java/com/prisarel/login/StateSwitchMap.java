/*
 * Fills SwitchMapHolderD's StateType switch map when this class is first initialized, after
 * SwitchMapHolderD.initSwitchCounts runs. The array has one slot per StateType constant.
 * FIRST_CASE and SECOND_CASE receive caseValues[0] and caseValues[1] at their ordinals. Each write
 * has its own NoSuchFieldError guard, so a constant absent at runtime leaves just its slot at
 * zero.
 */
package com.prisarel.login;

class StateSwitchMap {

    private static int[] cachedCodes;
    static int[] stateCodes;

    static {
        SwitchMapHolderD.initSwitchCounts();
        // Maps enum ordinals to switch case numbers; constants missing at runtime are skipped.
        SwitchMapHolderD.$SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
        done: {
            firstCase: {
                try {
                    // For example, if FIRST_CASE's ordinal is 1, slot 1 takes caseValues[0], and a
                    // switch on FIRST_CASE looks that value up.
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$StateType[StateType.FIRST_CASE.ordinal()] = SwitchMapHolderD.caseValues[0];
                } catch (NoSuchFieldError e) {
                    // Only firstCase is exited, so SECOND_CASE's write is still attempted.
                    break firstCase;
                }
                "".length();
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -GlyphDecoder.decode("\u009f", (byte) 93, 65).length())) < 0) {
                    // Taking this exit skips SECOND_CASE's write, which leaves its slot at zero.
                    break done;
                }
            }
            secondCase: {
                try {
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$StateType[StateType.SECOND_CASE.ordinal()] = SwitchMapHolderD.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18)) != (TokenDecoder.decode("\u04dc\u04dd\u04de",
                        (byte) 93, 70).length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

}
