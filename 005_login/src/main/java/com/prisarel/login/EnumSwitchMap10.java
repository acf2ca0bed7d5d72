/*
 * Builds a table indexed by Mode ordinal that holds an int code for each Mode constant, for use by
 * switch code. The three codes are computed with bit rotations and reversal before the table is
 * filled.
 */
package com.prisarel.login;

class EnumSwitchMap10 {
    private static int firstModeCode;
    static final int[] $SwitchMap$com$prisarel$login$Mode;
    private static int secondModeCode;
    private static int thirdModeCode;

    static {
        firstModeCode = (8388608 >>> 183 | 8388608 << -183) & ~0;
        secondModeCode = Integer.reverse(0x40000000);
        thirdModeCode = -1073741824 >>> 126 | -1073741824 << -126;
        // The table is sized from Mode.values() when the class is initialised, so every ordinal
        // has a slot, and a slot that is never assigned keeps the default 0.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        // a constant missing at runtime simply keeps no switch entry
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = firstModeCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = secondModeCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = thirdModeCode;
        } catch (NoSuchFieldError e) {}
    }
}
