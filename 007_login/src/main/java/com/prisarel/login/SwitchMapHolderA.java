package com.prisarel.login;

// Maps enum constants to the case labels of a switch.
class SwitchMapHolderA {

    private static int firstOrdinal;
    private static int secondOrdinal;
    static final int[] $SwitchMap$com$prisarel$login$StateType;

    static {
        firstOrdinal = 1;
        secondOrdinal = 2;
        $SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
        try {
            $SwitchMap$com$prisarel$login$StateType[StateType.PRIMARY.ordinal()] = firstOrdinal;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$StateType[StateType.SECONDARY.ordinal()] = secondOrdinal;
        } catch (NoSuchFieldError e) {}
    }

}
