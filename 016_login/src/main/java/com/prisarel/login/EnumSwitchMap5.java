package com.prisarel.login;

class EnumSwitchMap5 {

    static final int[] $SwitchMap$com$prisarel$login$HandlerMode;
    private static int primaryCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryCase = 16384 >>> 141 | 16384 << -141;

    static {
        $SwitchMap$com$prisarel$login$HandlerMode = new int[HandlerMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$HandlerMode[HandlerMode.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$HandlerMode[HandlerMode.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
    }

}
