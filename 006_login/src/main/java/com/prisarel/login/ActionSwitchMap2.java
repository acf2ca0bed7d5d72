/*
 * Maps each Action constant's ordinal to a switch case number: 1 for LOGIN, 2 for REGISTER and 3
 * for LOGOUT. The table is filled once, when the class loads.
 */
package com.prisarel.login;

class ActionSwitchMap2 {

    private static int caseOne;
    private static int caseTwo;
    private static int caseThree;
    static final int[] $SwitchMap$com$prisarel$login$Action;

    static {
        // Integer.reverse moves bit 31 to bit 0, giving 1. Reversing bit 30 gives 2, and reversing
        // bits 31 and 30 gives 3.
        caseOne = Integer.reverse(Integer.MIN_VALUE);
        caseTwo = Integer.reverse(1073741824);
        caseThree = Integer.reverse(-1073741824);
        $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
        // If a constant is missing at runtime, the caught NoSuchFieldError leaves that slot at 0.
        try {
            $SwitchMap$com$prisarel$login$Action[Action.LOGIN.ordinal()] = caseOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.REGISTER.ordinal()] = caseTwo;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.LOGOUT.ordinal()] = caseThree;
        } catch (NoSuchFieldError e) {}
    }

}
