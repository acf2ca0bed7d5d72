package com.prisarel.login;

// Maps enum ordinals to the case labels of a switch.
class EnumOrdinalMap {
    private static int secondCode;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedEnum;
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);

    static {
        secondCode = 2;
        $SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}
