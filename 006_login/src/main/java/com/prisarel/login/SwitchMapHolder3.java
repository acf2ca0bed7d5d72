/*
 * Fills a table mapping ActionType ordinals to case numbers once at class load: SECOND, THIRD and
 * FOURTH get 1, 2 and 3, and other ordinals stay 0.
 */
package com.prisarel.login;

class SwitchMapHolder3 {

    // Maps ActionType ordinals to switch case indices
    static final int[] SWITCH_MAP;

    private static int mapValueB, mapValueC, mapValueD;
    static {
        // Bit 31 reversed becomes bit 0, giving 1.
        mapValueB = Integer.reverse(Integer.MIN_VALUE);
        // Rotating right by 126 is rotating left by 2, so bit 31 becomes bit 1, giving 2.
        mapValueC = Integer.rotateRight(Integer.MIN_VALUE, 126) & ~0;
        // Bits 31 and 30 reverse to bits 0 and 1, giving 3.
        mapValueD = Integer.reverse(-1073741824);
        SWITCH_MAP = new int[ActionType.values().length];
        // Separate guards let a constant missing at run time leave only its own slot at 0.
        try {
            SWITCH_MAP[ActionType.SECOND.ordinal()] = mapValueB;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ActionType.THIRD.ordinal()] = mapValueC;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[ActionType.FOURTH.ordinal()] = mapValueD;
        } catch (NoSuchFieldError e) {}
    }
}
