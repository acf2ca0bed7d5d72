/*
 * Keeps a Mode lookup table indexed by ordinal, which the static initializer fills from two static
 * code fields when the class first loads.
 */
package com.prisarel.login;

class EnumSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int modeDCode = Integer.reverse(Integer.MIN_VALUE);
    private static int modeECode = Integer.reverse(1073741824);

    static {
        // Sized from Mode.values() so each ordinal has a slot; a slot that is not assigned stays
        // zero.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // A constant missing at runtime is skipped
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = modeDCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = modeECode;
        } catch (NoSuchFieldError e) {}
    }
}
