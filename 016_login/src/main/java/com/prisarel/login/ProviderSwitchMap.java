/*
 * Builds a table from Provider ordinals to the case numbers 1 to 5, so that a switch over Provider
 * can switch on int values.
 */
package com.prisarel.login;

// Maps the enum's ordinals to the case labels used by switch statements.
class ProviderSwitchMap {
    /**
     * Integer.reverse moves the sign bit to bit 0, giving the value 1.
     */
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$Provider;
    private static int fifthCase;
    /**
     * Shift counts are taken mod 32, so this rotates 2^24 right by 23 bits, giving 2; thirdCase,
     * fourthCase and fifthCase rotate in the same way to 3, 4 and 5.
     */
    private static int secondCase = 16777216 >>> 247 | 16777216 << -247;
    private static int fourthCase;
    private static int thirdCase = 98304 >>> 47 | 98304 << ~47 + 1;

    static {
        fourthCase = 64 >>> 4 | 64 << ~4 + 1;
        fifthCase = (160 >>> 5 | 160 << ~5 + 1) & ~0;
        $SwitchMap$com$prisarel$login$Provider = new int[Provider.values().length];
        // If a constant is missing at run time, NoSuchFieldError is raised and ignored, and that
        // slot stays 0.
        try {
            $SwitchMap$com$prisarel$login$Provider[Provider.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$Provider[Provider.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$Provider[Provider.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$Provider[Provider.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$Provider[Provider.FIFTH.ordinal()] = fifthCase;
        } catch (NoSuchFieldError ignored) {}
    }
}
