/*
 * Builds, at class initialization, an array mapping each of five Mode constants' ordinals to an
 * int case number for switch statements over Mode. The case numbers are kept in static fields
 * computed by integer expressions. Each constant is assigned in its own try block.
 */
package com.prisarel.login;

// Maps Mode ordinals to the case numbers used by switch statements over Mode.
class ModeSwitchHolder {
    /**
     * Declared before the static block so it is initialized first; static initializers run top to
     * bottom.
     */
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCode = (131072 >>> -112 | 131072 << 112) & ~0;
    private static int thirdCode = Integer.reverse(-1 << 30);
    private static int fourthCode = Integer.reverse(1 << 29);
    private static int fifthCode = 1073741825 >>> 94 | 1073741825 << -94;
    /**
     * Any Mode constant beyond the five handled below keeps 0 in its slot.
     */
    static final int[] $SwitchMap$com$prisarel$login$Mode;

    static {
        // Length follows the Mode class present at run time rather than a fixed count.
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            // A NoSuchFieldError from a Mode without this constant is swallowed, leaving the slot
            // 0 and the remaining assignments still running.
            $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.FIFTH.ordinal()] = fifthCode;
        } catch (NoSuchFieldError e) {}
    }
}
