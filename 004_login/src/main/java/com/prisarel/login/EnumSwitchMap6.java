package com.prisarel.login;

class EnumSwitchMap6 {

    private static int firstOrdinal;
    private static int secondOrdinal;
    static final int[] $SwitchMap$com$prisarel$login$SwitchMode = new int[SwitchMode.values().length];

    static {
        firstOrdinal = Integer.reverse(Integer.MIN_VALUE);
        secondOrdinal = Integer.reverse(1073741824);
        try {
            $SwitchMap$com$prisarel$login$SwitchMode[SwitchMode.PRIMARY.ordinal()] = firstOrdinal;
        } catch (NoSuchFieldError e) {
            // Constant absent at runtime; its case stays unmapped.
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchMode[SwitchMode.SECONDARY.ordinal()] = secondOrdinal;
        } catch (NoSuchFieldError e) {
            // Constant absent at runtime; its case stays unmapped.
        }
    }
}
