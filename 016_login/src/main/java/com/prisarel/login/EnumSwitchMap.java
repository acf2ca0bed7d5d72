package com.prisarel.login;

class EnumSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$SwitchedMode;
    private static int firstCase = 4 >>> 194 | 4 << -194;
    private static int secondCase = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$SwitchedMode = new int[SwitchedMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedMode[SwitchedMode.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
