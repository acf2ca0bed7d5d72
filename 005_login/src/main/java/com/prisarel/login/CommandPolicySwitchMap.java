package com.prisarel.login;

// Maps CommandPolicy ordinals to switch case labels.
class CommandPolicySwitchMap {

    private static int firstOrdinalValue = Integer.reverse(Integer.MIN_VALUE);

    private static int secondOrdinalValue = (4 >>> 129 | 4 << ~129 + 1) & ~0;

    private static int thirdOrdinalValue = (805306368 >>> 220 | 805306368 << ~220 + 1) & ~0;

    static final int[] $SwitchMap$com$prisarel$login$CommandPolicy = new int[CommandPolicy.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$CommandPolicy[CommandPolicy.PRIMARY.ordinal()] = firstOrdinalValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$CommandPolicy[CommandPolicy.SECONDARY.ordinal()] = secondOrdinalValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$CommandPolicy[CommandPolicy.FALLBACK.ordinal()] = thirdOrdinalValue;
        } catch (NoSuchFieldError e) {}
    }
}
