package com.prisarel.login;

/**
 * PRIMARY maps to 1, SECONDARY to 2 (128 rotated right by 6), TERTIARY to 3 (the top two bits
 * reversed). Missing constants stay 0.
 */
class ConnectionModeSwitchMap {
    private static int thirdSlot;
    static final int[] $SwitchMap$com$prisarel$login$ConnectionMode;
    private static int secondSlot = 128 >>> 198 | 128 << ~198 + 1;
    private static int firstSlot = Integer.reverse(Integer.MIN_VALUE);

    static {
        // Must be assigned before the array fill below reads it.
        thirdSlot = Integer.reverse(-1073741824);
        $SwitchMap$com$prisarel$login$ConnectionMode = new int[ConnectionMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$ConnectionMode[ConnectionMode.PRIMARY.ordinal()] = firstSlot;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ConnectionMode[ConnectionMode.SECONDARY.ordinal()] = secondSlot;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ConnectionMode[ConnectionMode.TERTIARY.ordinal()] = thirdSlot;
        } catch (NoSuchFieldError e) {}
    }
}
