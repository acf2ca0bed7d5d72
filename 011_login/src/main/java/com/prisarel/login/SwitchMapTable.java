package com.prisarel.login;

class SwitchMapTable {

    static final int[] $SwitchMap$com$prisarel$login$Phase;
    private static int modeFirstCase = (1024 >>> 74 | 1024 << -74) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int phaseSecondCase;
    private static int modeThirdCase;
    private static int modeSecondCase = Integer.reverse(1073741824);
    private static int phaseThirdCase;
    private static int phaseFifthCase;
    private static int modeFourthCase;
    private static int phaseFourthCase;

    static {
        modeThirdCase = (6291456 >>> 245 | 6291456 << -245) & ~0;
        modeFourthCase = Integer.reverse(536870912);
        phaseSecondCase = Integer.reverse(Integer.MIN_VALUE);
        phaseThirdCase = Integer.reverse(1073741824);
        phaseFourthCase = Integer.reverse(-1073741824);
        phaseFifthCase = (8192 >>> 171 | 8192 << ~171 + 1) & ~0;
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = modeFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = modeSecondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = modeThirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = modeFourthCase;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$Phase = new int[Phase.values().length];
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.SECOND.ordinal()] = phaseSecondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.THIRD.ordinal()] = phaseThirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.FOURTH.ordinal()] = phaseFourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Phase[Phase.FIFTH.ordinal()] = phaseFifthCase;
        } catch (NoSuchFieldError e) {}
    }
}
