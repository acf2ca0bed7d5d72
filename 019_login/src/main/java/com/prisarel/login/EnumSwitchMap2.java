package com.prisarel.login;

/**
 * Maps the ordinals of {@link SwitchTarget} to the case numbers used by a switch.
 */
class EnumSwitchMap2 {
    private static int firstCode;
    private static int secondCode;
    static final int[] switchMap;
    static {
        // Evaluates to 1, because reversing the single top bit moves it to bit 0.
        firstCode = Integer.reverse(Integer.MIN_VALUE);
        // Java uses only the low five bits of a shift distance, so 512 >>> 8 is 2 and 512 << 24
        // overflows to 0, giving 2.
        secondCode = 512 >>> 200 | 512 << -200;
        switchMap = new int[SwitchTarget.values().length];
        // If a constant is missing at run time, its slot stays 0 and class initialization still
        // succeeds.
        try {
            switchMap[SwitchTarget.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[SwitchTarget.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}
