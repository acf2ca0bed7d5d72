package com.prisarel.login;

// Maps each Mode constant to its case index in a switch over Mode.
class ModeSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // If a constant is missing at run time, its slot stays 0, the default case.
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
