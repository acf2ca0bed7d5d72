/*
 * Maps each ActionType constant's ordinal to a case number for switches over ActionType: FIRST
 * through SEVENTH get 1 through 7 in order, and ordinals not assigned stay 0. Each assignment
 * catches NoSuchFieldError, so a constant missing at runtime leaves its slot at 0 instead of
 * failing class initialization.
 */
package com.prisarel.login;

class SwitchMapHolderA {
    private static int firstCase;
    private static int secondCase;
    private static int thirdCase;
    private static int fourthCase;
    private static int fifthCase;
    private static int sixthCase;
    private static int seventhCase;
    static final int[] $SwitchMap$com$prisarel$login$ActionType;
    static {
        // The shift 251 masks to 27, so 2^27 >>> 27 is 1, and -251 masks to 5, so 2^27 << 5
        // overflows to 0; firstCase is 1.
        firstCase = (134217728 >>> 251 | 134217728 << -251) & ~0;
        // Integer.reverse moves bit 30 to bit 1, giving 2; reversing the top two or three set bits
        // on the next lines gives 3, 4, 5, 6 and 7 in turn.
        secondCase = Integer.reverse(1073741824);
        thirdCase = Integer.reverse(-1073741824);
        fourthCase = Integer.reverse(536870912);
        fifthCase = Integer.reverse(-1610612736);
        sixthCase = Integer.reverse(1610612736);
        seventhCase = Integer.reverse(-536870912);
        // The array is sized by values(), so every ordinal has a slot and unassigned ones read as
        // 0.
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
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
            $SwitchMap$com$prisarel$login$ActionType[ActionType.FIFTH.ordinal()] = SwitchMapHolderA.fifthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.SIXTH.ordinal()] = sixthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.SEVENTH.ordinal()] = seventhCase;
        } catch (NoSuchFieldError e) {}
    }
}
