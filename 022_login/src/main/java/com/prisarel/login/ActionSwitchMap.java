/*
 * Builds a table indexed by Action ordinal that gives FIRST through SEVENTH the case numbers 1 to
 * 7 in order.
 */
package com.prisarel.login;

/**
 * Maps {@link Action} constants to the case indices used by switch statements.
 */
class ActionSwitchMap {

    static {
        // These give 6 and 7. This block runs before the field initializers below. caseSix and
        // caseSeven have no initializer of their own, so these values survive; giving them one
        // would overwrite them.
        caseSix = Integer.reverse(1610612736);
        caseSeven = Integer.reverse(-536870912);
    }

    /**
     * Rotating 2^18 right by 18 (146 mod 32) gives 1. caseTwo rotates 64 right by 5 to give 2, and
     * the reversed constants give 3, 4 and 5.
     */
    private static int caseOne = (262144 >>> 146 | 262144 << -146) & ~0;
    private static int caseTwo = 64 >>> 5 | 64 << -5;
    private static int caseThree = Integer.reverse(-1073741824);
    private static int caseFour = Integer.reverse(536870912);
    private static int caseFive = Integer.reverse(-1610612736);
    private static int caseSix;
    private static int caseSeven;
    static final int[] $SwitchMap$com$prisarel$login$Action;

    static {
        $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
        // If a constant is absent from Action at run time, its entry stays 0, as does any ordinal
        // not listed here.
        try {
            $SwitchMap$com$prisarel$login$Action[Action.FIRST.ordinal()] = caseOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.SECOND.ordinal()] = caseTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.THIRD.ordinal()] = caseThree;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.FOURTH.ordinal()] = caseFour;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.FIFTH.ordinal()] = caseFive;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.SIXTH.ordinal()] = caseSix;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.SEVENTH.ordinal()] = caseSeven;
        } catch (NoSuchFieldError e) {}
    }
}
