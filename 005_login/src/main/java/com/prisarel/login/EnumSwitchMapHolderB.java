package com.prisarel.login;

// Maps Kind ordinals to the case labels used by switches over it
class EnumSwitchMapHolderB {
    static final int[] $SwitchMap$com$prisarel$login$Kind;
    private static int valueA = (536870912 >>> 189 | 536870912 << ~189 + 1) & ~0x0;
    private static int valueB = Integer.reverse(1073741824);
    private static int valueC = 24 >>> 3 | 24 << -3;

    static {
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.THIRD.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.FOURTH.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SIXTH.ordinal()] = valueC;
        } catch (NoSuchFieldError e) {}
    }
}
