/*
 * Builds a table indexed by Mode ordinal that gives THIRD, FIRST and SECOND their case codes; any
 * other constant keeps 0.
 */
package com.prisarel.login;

class SwitchMapHolder3 {
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int modeCodeA = Integer.reverse(Integer.MIN_VALUE);
    private static int modeCodeB = (1 >>> 223 | 1 << -223) & ~0;
    private static int modeCodeC = 192 >>> 102 | 192 << -102;

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = modeCodeA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = modeCodeB;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = modeCodeC;
        } catch (NoSuchFieldError e) {}
    }
}
