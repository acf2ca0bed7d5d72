/*
 * Maps each ChannelMode ordinal to a case number: Integer.reverse moves the single set bit to the
 * low end, giving 1 for MODE_ONE and 2 for MODE_TWO, while other ordinals stay 0.
 */
package com.prisarel.login;

class ChannelModeSwitchMap {
    private static int modeOne = Integer.reverse(Integer.MIN_VALUE);
    private static int modeTwo = Integer.reverse(0x40000000);
    static final int[] $SwitchMap$com$prisarel$login$ChannelMode = new int[ChannelMode.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$ChannelMode[ChannelMode.MODE_ONE.ordinal()] = modeOne;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$ChannelMode[ChannelMode.MODE_TWO.ordinal()] = modeTwo;
        } catch (NoSuchFieldError ignored) {}
    }
}
