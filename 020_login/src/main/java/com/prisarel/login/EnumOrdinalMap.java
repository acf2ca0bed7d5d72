/*
 * Builds a table indexed by SwitchedEnum ordinal that maps FIRST_CASE, SECOND_CASE and THIRD_CASE
 * to 1, 2 and 3, so a switch can branch on small ints.
 */
package com.prisarel.login;

class EnumOrdinalMap {
    static final int[] $SwitchMap$com$prisarel$login$SwitchedEnum;
    private static int secondCaseValue;
    private static int firstCaseValue = 1;
    private static int thirdCaseValue;

    static {
        secondCaseValue = 2;
        thirdCaseValue = 3;
        // Sized to every constant; a slot never written keeps 0. A constant absent at runtime
        // raises NoSuchFieldError, which is swallowed so the other slots still fill.
        $SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST_CASE.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND_CASE.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.THIRD_CASE.ordinal()] = thirdCaseValue;
        } catch (NoSuchFieldError e) {}
    }
}
