package com.prisarel.login;

class EnumSwitchMap8 {

    static final int[] $SwitchMap$com$prisarel$login$Kind;

    private static int caseTertiary;

    private static int caseSecondary;


    private static int casePrimary = Integer.reverse(Integer.MIN_VALUE);

    static {
        caseSecondary = 1073741824 >>> 157 | (1073741824 << -157);
        caseTertiary = ((786432 >>> 210) | (786432 << -210)) & -1;
        $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.PRIMARY.ordinal()] = casePrimary;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SECONDARY.ordinal()] = caseSecondary;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.TERTIARY.ordinal()] = caseTertiary;
        } catch (NoSuchFieldError e) {}
    }
}
