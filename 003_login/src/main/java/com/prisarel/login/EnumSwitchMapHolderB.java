/*
 * Builds a table, indexed by SecondarySwitchEnum ordinal, giving its four constants case numbers
 * for a switch; if a constant is absent from the enum at run time, NoSuchFieldError is swallowed
 * and that entry stays 0.
 */
package com.prisarel.login;

class EnumSwitchMapHolderB {
    private static int caseValueOne = 134217728 >>> 219 | 134217728 << -219 & 0;
    /**
     * Evaluates to 2: 226 masks to 2, so 8 >>> 2 is 2, and -226 masks to 30, so 8 << 30 overflows
     * to 0; the four fields come to 1, 2, 3 and 4.
     */
    private static int caseValueTwo = 8 >>> 226 | 8 << -226;
    private static int caseValueThree = 393216 >>> 49 | 393216 << -49;
    private static int caseValueFour = 536870912 >>> 91 | 536870912 << -91 & 0;
    static final int[] $SwitchMap$com$prisarel$login$SecondarySwitchEnum;

    // maps enum ordinals to the case numbers used by the switch
    static {
        $SwitchMap$com$prisarel$login$SecondarySwitchEnum = new int[SecondarySwitchEnum.values().length];
        try {
            $SwitchMap$com$prisarel$login$SecondarySwitchEnum[SecondarySwitchEnum.FIRST_CASE.ordinal()] = caseValueOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SecondarySwitchEnum[SecondarySwitchEnum.SECOND_CASE.ordinal()] = caseValueTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SecondarySwitchEnum[SecondarySwitchEnum.THIRD_CASE.ordinal()] = caseValueThree;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SecondarySwitchEnum[SecondarySwitchEnum.FOURTH_CASE.ordinal()] = caseValueFour;
        } catch (NoSuchFieldError e) {}
    }
}
