package com.prisarel.login;

// Maps enum constants to the case labels of switch statements elsewhere in the plugin.
class SwitchMapHolderTwo {

    /**
     * This evaluates to 2 and secondFlag to 1, so ACTIVE maps to label 1 and EXPIRED to 2.
     */
    private static int firstFlag = (4194304 >>> 149 | 4194304 << -149) & ~0;
    private static int secondFlag = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$SessionState;

    static {
        $SwitchMap$com$prisarel$login$SessionState = new int[SessionState.values().length];
        try {
            $SwitchMap$com$prisarel$login$SessionState[SessionState.ACTIVE.ordinal()] = secondFlag;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SessionState[SessionState.EXPIRED.ordinal()] = firstFlag;
        } catch (NoSuchFieldError e) {}
    }
}
