/*
 * Maps each Stage constant's ordinal to a case number in a table built once during class
 * initialization, using the five case values held in the static fields.
 */
package com.prisarel.login;

class SwitchMapHolder {
    /**
     * These initializers come before the static block in the text, so they run first; moved below
     * it, the table would store 0 for every case.
     */
    private static int firstCase = Integer.reverse(-2147483648);
    private static int secondCase = Integer.reverse(1073741824);
    private static int thirdCase = Integer.reverse(-1073741824);
    private static int fourthCase = Integer.reverse(536870912);
    private static int fifthCase = (160 >>> 165 | 160 << ~165 + 1) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$Stage;

    static {
        // Sized from the Stage values present at run time, so an ordinal not assigned below stays
        // 0.
        $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];
        // Constants missing at runtime are skipped.
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FIFTH.ordinal()] = fifthCase;
        } catch (NoSuchFieldError e) {}
    }
}
