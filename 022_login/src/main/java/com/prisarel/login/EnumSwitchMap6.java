package com.prisarel.login;

/**
 * Maps each Mode constant's ordinal to a case number from 1 to 4, so a switch can branch on a
 * stable int even if the enum's order changes. A constant missing at runtime raises
 * NoSuchFieldError, which is caught, leaving that slot at 0, the default case.
 */
class EnumSwitchMap6 {

    private static int firstCase = 1;
    private static int secondCase = 2;
    private static int thirdCase = 3;
    private static int fourthCase = 4;
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    // Maps each constant's ordinal to its case number
    static {
        // Sized from the runtime enum, so added constants fit and keep 0 until given a case.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {}
    }
}
