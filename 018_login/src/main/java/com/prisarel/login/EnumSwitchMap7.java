package com.prisarel.login;

class EnumSwitchMap7 {

    /**
     * These evaluate to 1 through 5. Shift distances are taken mod 32, so 32768 >>> 142 is 32768
     * >>> 14 = 2, and the << half overflows to 0.
     */
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCase = 32768 >>> 142 | 32768 << ~142 + 1;
    private static int thirdCase = Integer.reverse(-1073741824);
    private static int fourthCase = Integer.reverse(536870912);
    private static int fifthCase = (320 >>> 230 | 320 << ~230 + 1) & ~0;

    // Case index for each SwitchTarget ordinal
    static final int[] SWITCH_TARGET_CASES;

    static {
        // Each store has its own try, so a constant missing at run time leaves its slot at 0, the
        // same as any unlisted ordinal.
        SWITCH_TARGET_CASES = new int[SwitchTarget.values().length];
        try {
            SWITCH_TARGET_CASES[SwitchTarget.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_TARGET_CASES[SwitchTarget.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_TARGET_CASES[SwitchTarget.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_TARGET_CASES[SwitchTarget.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            SWITCH_TARGET_CASES[SwitchTarget.FIFTH.ordinal()] = fifthCase;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
