package com.prisarel.login;

class SwitchMapHolder2 {
    /**
     * Int shifts use the count mod 32. So 4 >>> 66 is 4 >>> 2 = 1, and 4 << -66 is 4 << 30 = 0,
     * which gives the labels 1, 2 and 3.
     */
    private static int firstCase = 4 >>> 66 | 4 << ~66 + 1;
    private static int secondCase = (134217728 >>> 90 | 134217728 << -90) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$SwitchKey;
    private static int thirdCase = 6291456 >>> 245 | 6291456 << -245;

    static {
        $SwitchMap$com$prisarel$login$SwitchKey = new int[SwitchKey.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.FIRST_KEY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.SECOND_KEY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.THIRD_KEY.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
    }
}
