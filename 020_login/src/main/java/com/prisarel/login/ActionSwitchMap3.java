/*
 * Builds a static table from each Action constant's ordinal to a case index, filled once when the
 * class loads.
 */
package com.prisarel.login;

class ActionSwitchMap3 {
    private static int startValue = Integer.reverse(Integer.MIN_VALUE);
    private static int modeValue = 32 >>> 36 | 32 << -36;
    static final int[] $SwitchMap$com$prisarel$login$Action;

    // Maps each enum constant's ordinal to its switch case index
    static {
        $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];
        // Each store sits in its own try, so a NoSuchFieldError for a missing constant skips only
        // that entry.
        try {
            $SwitchMap$com$prisarel$login$Action[Action.START.ordinal()] = startValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Action[Action.MODE.ordinal()] = modeValue;
        } catch (NoSuchFieldError e) {}
    }
}
