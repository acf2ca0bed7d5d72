/*
 * Fills the table once at class load, and any ordinal left unset stays 0.
 */
package com.prisarel.login;

// Maps ModeType ordinals to the case labels of a switch over that enum
class EnumMapping {

    /**
     * Shift distances wrap mod 32: 512 >>> 9 is 1 and 512 << 23 overflows to 0, so first is 1;
     * likewise second is 64 >>> 5 = 2.
     */
    private static int first = (512 >>> 233 | 512 << ~233 + 1) & ~0;
    private static int second;
    static final int[] $SwitchMap$com$prisarel$login$ModeType;

    static {
        second = (64 >>> 37 | 64 << -37) & ~0;
        $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = first;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = second;
        } catch (NoSuchFieldError e) {}
    }

}
