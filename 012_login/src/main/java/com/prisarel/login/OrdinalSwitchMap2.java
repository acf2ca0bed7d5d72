package com.prisarel.login;

class OrdinalSwitchMap2 {
    private static int firstValue = 1;
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int secondValue = 2;

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // A constant may be missing at runtime; its case is then skipped.
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondValue;
        } catch (NoSuchFieldError e) {}
    }
}
