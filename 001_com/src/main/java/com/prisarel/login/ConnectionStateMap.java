/*
 * Builds a table indexed by ConnectionStep ordinal that gives THIRD_STEP, FOURTH_STEP and
 * SIXTH_STEP the values 1, 2 and 3, leaving every other step at 0.
 */
package com.prisarel.login;

class ConnectionStateMap {
    static final int[] stepCases;
    private static int switchSeedB;
    /**
     * Shift distances are masked to five bits: 8 >>> 3 is 1 and 8 << 29 overflows to 0, so this is
     * 1.
     */
    private static int switchSeedA = (8 >>> 35 | 8 << -35) & ~0;
    private static int switchSeedC;

    static {
        // Reversing bit 30 moves it to bit 1, giving 2.
        switchSeedB = Integer.reverse(1073741824);
        // 0xC0000000 >>> 30 gives 3, and ~62 + 1 is -62, masked to a left shift of 2 that drops
        // both set bits, so this is 3.
        switchSeedC = -1073741824 >>> 62 | -1073741824 << ~62 + 1;
        stepCases = new int[ConnectionStep.values().length];
        // Each entry is guarded in case the constant is missing at runtime.
        try {
            stepCases[ConnectionStep.THIRD_STEP.ordinal()] = switchSeedA;
        } catch (NoSuchFieldError e) {}
        try {
            stepCases[ConnectionStep.FOURTH_STEP.ordinal()] = switchSeedB;
        } catch (NoSuchFieldError e) {}
        try {
            stepCases[ConnectionStep.SIXTH_STEP.ordinal()] = switchSeedC;
        } catch (NoSuchFieldError e) {}
    }
}
