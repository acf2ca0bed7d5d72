package com.prisarel.login;

// Maps Mode ordinals to the case labels used by switches over it
class EnumSwitchMapHolderC {
    private static int valueA = 16384 >>> 46 | 16384 << -46;
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int valueB = 16 >>> 3 | 16 << ~3 + 1;

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
    }
}
