/*
 * Builds a table from LoginStep ordinals to case numbers, so a switch on a LoginStep value can
 * look up its case by ordinal().
 */
package com.prisarel.login;

class SwitchMapHolder3 {

    /**
     * Sized by LoginStep.values(); entries for constants not set below stay 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$LoginStep;
    private static int thirdCase;
    private static int secondCase;
    private static int firstCase = 33554432 >>> 185 | 33554432 << -185;

    // Maps each constant's ordinal to its case number.
    static {
        secondCase = 32768 >>> 78 | 32768 << ~78 + 1;
        thirdCase = 6 >>> 33 | 6 << -33;
        $SwitchMap$com$prisarel$login$LoginStep = new int[LoginStep.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginStep[LoginStep.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStep[LoginStep.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStep[LoginStep.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
    }
}
