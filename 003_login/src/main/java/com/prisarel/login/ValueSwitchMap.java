package com.prisarel.login;

class ValueSwitchMap {
    private static int secondaryCase;
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int primaryCase = 8388608 >>> 119 | 8388608 << -119;

    static {
        secondaryCase = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
    }
}
