/*
 * Builds a table indexed by Mode ordinal that maps FIRST to 1 and SECOND to 2, since reversing
 * 2^31 gives 1 and reversing 2^30 gives 2. Unset ordinals, or constants absent at run time, keep
 * 0.
 */
package com.prisarel.login;

/**
 * Maps {@link Mode} constants to the case indices used by switch statements.
 */
@SuppressWarnings("unused")
class ModeSwitchMap3 {

    static {
        flagOne = Integer.reverse(Integer.MIN_VALUE);
        flagTwo = Integer.reverse(1073741824);
    }

    private static int flagOne;
    private static int flagTwo;
    static final int[] $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = flagOne;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = flagTwo;
        } catch (NoSuchFieldError e) {}
    }
}
