package com.prisarel.login;

// Maps enum constants to the case labels of a switch.
class SwitchMapHolderB {

    private static int firstOrdinal;
    private static int secondOrdinal;
    static final int[] $SwitchMap$com$prisarel$login$ModeType;

    static {
        firstOrdinal = (4 >>> 2);
        secondOrdinal = 2;
        $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = firstOrdinal;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = secondOrdinal;
        } catch (NoSuchFieldError e) {}
    }

}
