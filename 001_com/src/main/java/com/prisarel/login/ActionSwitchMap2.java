package com.prisarel.login;

// Maps ActionType ordinals to switch case indices (1 to 5).
class ActionSwitchMap2 {

    private static int fifthCase;
    static final int[] $SwitchMap$com$prisarel$login$ActionType;
    private static int fourthCase;
    private static int secondCase;
    private static int thirdCase;
    /**
     * Java masks int shift distances to five bits, so each >>> and << pair is a rotate; 158 acts
     * as 30.
     */
    private static int firstCase = 1073741824 >>> 158 | 1073741824 << ~158 + 1;

    static {
        secondCase = 8192 >>> 172 | 8192 << -172;
        thirdCase = 12 >>> 226 | 12 << ~226 + 1;
        fourthCase = Integer.reverse(536870912);
        fifthCase = Integer.reverse(-1610612736);
        // Sized from values() so every ordinal is in range; constants given no entry keep 0,
        // outside the 1 to 5 cases.
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        // Each store has its own guard, so a constant missing at runtime skips only its own entry.
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.FIFTH.ordinal()] = fifthCase;
        } catch (NoSuchFieldError e) {}
    }

}
