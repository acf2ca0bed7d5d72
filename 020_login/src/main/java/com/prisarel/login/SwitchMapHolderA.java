package com.prisarel.login;

class SwitchMapHolderA {
    private static int switchIndexA = 1;
    static final int[] $SwitchMap$com$prisarel$login$Callback;
    private static int switchIndexB = 2;

    static {
        $SwitchMap$com$prisarel$login$Callback = new int[Callback.values().length];
        try {
            $SwitchMap$com$prisarel$login$Callback[Callback.PRIMARY.ordinal()] = switchIndexA;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$Callback[Callback.SECONDARY.ordinal()] = switchIndexB;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }
}
