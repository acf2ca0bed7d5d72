package com.prisarel.login;

class SwitchMapHolder5 {
    private static int secondCode;
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);
    private static int thirdCode = Integer.reverse(0xc0000000);
    private static int fourthCode;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedMode;

    static {
        secondCode = Integer.reverse(0x40000000);
        fourthCode = 131072 >>> 143 | 131072 << -143;
        $SwitchMap$com$prisarel$login$SwitchedMode = new int[SwitchedMode.values().length];
        // Constants missing at runtime are skipped
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.THIRD.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.FOURTH.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
    }
}
