/*
 * Builds a lookup table from each LoginMode ordinal to a small case number, filled once when the
 * class loads.
 */
package com.prisarel.login;

class SwitchMaps {
    private static int ordinalOne = Integer.reverse(Integer.MIN_VALUE);
    private static int ordinalTwo = 32 >>> 196 | 32 << -196;
    static final int[] $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];

    static {
        // Each entry has its own try, so a constant that no longer exists leaves its slot at zero.
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = ordinalOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = ordinalTwo;
        } catch (NoSuchFieldError e) {}
    }
}
