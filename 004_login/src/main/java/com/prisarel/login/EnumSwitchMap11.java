/*
 * Lookup table for switch statements over SwitchedEnum, mapping each constant's ordinal to a case
 * number; slots never set stay zero.
 */
package com.prisarel.login;

class EnumSwitchMap11 {

    private static int caseOneValue = 0b100 << -194 | 0b100 >>> 194;
    private static int caseTwoValue = (-1) & (0x200 << -72 | 0x200 >>> 72);
    private static int caseThreeValue = 0xc0 << -134 | 0xc0 >>> 134;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];

    static {
        // Each store has its own try, so a constant missing at run time raises NoSuchFieldError,
        // leaves its slot at zero and the rest still fill.
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST_CASE.ordinal()] = caseOneValue;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND_CASE.ordinal()] = caseTwoValue;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.THIRD_CASE.ordinal()] = caseThreeValue;
        } catch (NoSuchFieldError e) {
        }
    }
}
