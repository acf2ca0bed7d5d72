package com.prisarel.login;

// Maps Kind ordinals to the case labels used by switches over it
class EnumSwitchMapHolderD {
    static final int[] $SwitchMap$com$prisarel$login$Kind;
    private static int valueA = Integer.reverse(Integer.MIN_VALUE);
    private static int valueB = 1024 >>> 169 | 1024 << ~169 + 1;

    static {
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.THIRD.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FOURTH.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
    }
}
