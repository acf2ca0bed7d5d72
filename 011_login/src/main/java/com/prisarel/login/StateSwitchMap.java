package com.prisarel.login;

class StateSwitchMap {

    private static int casePrimary;

    static final int[] $SwitchMap$com$prisarel$login$State;

    private static int caseSecondary = Integer.reverse(1073741824);

    private static int caseTertiary = (-1073741824 >>> 190) | (-1073741824 << (~190 + 1));

    static {
        casePrimary = (32768 >>> 175) | (32768 << -175);
        $SwitchMap$com$prisarel$login$State = new int[State.values().length];
        try {
            $SwitchMap$com$prisarel$login$State[State.PRIMARY.ordinal()] = casePrimary;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.SECONDARY.ordinal()] = caseSecondary;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.TERTIARY.ordinal()] = caseTertiary;
        } catch (NoSuchFieldError e) {}
    }
}
