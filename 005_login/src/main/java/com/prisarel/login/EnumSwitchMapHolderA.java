package com.prisarel.login;

// Maps Category ordinals to the case labels used by switches over it
class EnumSwitchMapHolderA {
    static final int[] $SwitchMap$com$prisarel$login$Category;
    private static int valueA = Integer.reverse(Integer.MIN_VALUE);
    private static int valueC = Integer.reverse(-1073741824);
    private static int valueD = (536870912 >>> 251 | 536870912 << ~251 + 1) & ~0x0;
    private static int valueB = (8192 >>> 172 | 8192 << -172) & ~0x0;

    static {
        $SwitchMap$com$prisarel$login$Category = new int[Category.values().length];
        try {
            $SwitchMap$com$prisarel$login$Category[Category.SECOND.ordinal()] = valueA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.THIRD.ordinal()] = valueB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.FOURTH.ordinal()] = valueC;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Category[Category.FIFTH.ordinal()] = valueD;
        } catch (NoSuchFieldError e) {}
    }
}
