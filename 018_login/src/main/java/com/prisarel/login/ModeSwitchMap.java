package com.prisarel.login;

class ModeSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int modeAIndex = (0x100000 >>> 116) | (0x100000 << -116);
    private static int modeBIndex = (0x0800 >>> 42) | (0x0800 << -42);

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = modeAIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = modeBIndex;
        } catch (NoSuchFieldError e) {}
    }
}
