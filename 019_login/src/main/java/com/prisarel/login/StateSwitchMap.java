/*
 * Maps each LoginState ordinal to a fixed case number from 1 to 10, giving a switch a dense int to
 * branch on. The numbers come from rotate and bit-reverse expressions evaluated once at class
 * load, and a constant not assigned here keeps 0.
 */
package com.prisarel.login;

class StateSwitchMap {
    /**
     * Java masks int shift counts to five bits, so >>> 183 is >>> 23 and << -183 is << 9; 0x800000
     * >>> 23 is 1 and the left half shifts out, so sixthCase is 1.
     */
    private static int sixthCase = 0x800000 >>> 183 | 0x800000 << -183;
    private static int firstCase = 0x40 >>> 101 | 0x40 << -101;
    /**
     * ~218 + 1 is -218, a shift of 6; 0x0c000000 >>> 26 is 3 and & ~0 changes nothing, so
     * secondCase is 3.
     */
    private static int secondCase = (0x0c000000 >>> 218 | 0x0c000000 << ~218 + 1) & ~0;
    /**
     * Integer.reverse moves bit 29 to bit 2, giving 4; the same way fifthCase is 6, eighthCase 7
     * and ninthCase 8.
     */
    private static int thirdCase = Integer.reverse(0x20000000);
    private static int fourthCase = (0x14000000 >>> 218 | 0x14000000 << ~218 + 1) & ~0;
    private static int fifthCase = Integer.reverse(0x60000000);
    private static int eighthCase = Integer.reverse(0xe0000000);
    private static int ninthCase = Integer.reverse(0x10000000);
    private static int seventhCase = (0x240000 >>> 178 | 0x240000 << -178) & ~0;
    /**
     * Both halves survive here: 0x40000001 >>> 29 is 2 and 0x40000001 << 3 is 8, so tenthCase is
     * 10.
     */
    private static int tenthCase = 0x40000001 >>> 221 | 0x40000001 << -221;
    static final int[] $SwitchMap$com$prisarel$login$LoginState;

    static {
        // Sized from the enum at run time, so any constant not listed below maps to 0.
        $SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];
        // Each NoSuchFieldError is swallowed on its own, so a constant missing from LoginState at
        // run time skips only its own entry.
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.SIXTH.ordinal()] = sixthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.FIFTH.ordinal()] = fifthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.EIGHTH.ordinal()] = eighthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.NINTH.ordinal()] = ninthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.SEVENTH.ordinal()] = seventhCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.TENTH.ordinal()] = tenthCase;
        } catch (NoSuchFieldError e) {}
    }
}
