package com.prisarel.login;

// Case labels for switches over Mode, indexed by ordinal.
class ModeSwitchMap {
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int thirdCase;
    private static int fourthCase;
    private static int secondCase = 8 >>> 130 | 8 << ~130 + 1;

    static {
        thirdCase = Integer.reverse(-1073741824);
        fourthCase = (8192 >>> 43 | 8192 << ~43 + 1) & ~0;
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {}
    }
}
