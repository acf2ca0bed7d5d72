package com.prisarel.login;

class EnumSwitchMapHolder2 {
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCase = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
