package com.prisarel.login;

class EnumSwitchMap4 {

    /**
     * Shift counts wrap modulo 32, so 4 >>> 2 is 1 and 4 << 30 overflows to 0, giving label 1.
     * secondLabel and thirdLabel work out to 2 and 3.
     */
    private static int firstLabel = (4 >>> 226 | 4 << ~226 + 1) & ~0;
    private static int thirdLabel;
    private static int secondLabel = 524288 >>> 18 | 524288 << ~18 + 1;

    // Maps Mode ordinals to switch case labels
    static final int[] SWITCH_MAP;

    static {
        thirdLabel = (196608 >>> 80 | 196608 << -80) & ~0;
        SWITCH_MAP = new int[Mode.values().length];
        // A constant missing at run time raises NoSuchFieldError. Its slot then stays 0, which
        // matches no label.
        try {
            SWITCH_MAP[Mode.PRIMARY.ordinal()] = firstLabel;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Mode.SECONDARY.ordinal()] = secondLabel;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Mode.TERTIARY.ordinal()] = thirdLabel;
        } catch (NoSuchFieldError e) {}
    }
}
