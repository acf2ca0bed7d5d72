/*
 * Builds a lookup table from SwitchedEnum ordinals to case numbers 1 through 5 for FIRST through
 * FIFTH, filled once when the class initialises.
 */
package com.prisarel.login;

class SwitchMapHolder2 {
    private static int one = 1;
    private static int two = 2;
    private static int three = 3;
    private static int four = 4;
    private static int five = 5;

    // Maps each constant's ordinal to its case index in the switch
    static final int[] $SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];

    static {
        // Each store sits in its own try, so a NoSuchFieldError for one absent constant skips only
        // that slot, which keeps its default 0, while the remaining slots are still filled.
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST.ordinal()] = one;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND.ordinal()] = two;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.THIRD.ordinal()] = three;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FOURTH.ordinal()] = four;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIFTH.ordinal()] = five;
        } catch (NoSuchFieldError e) {}
    }
}
