/*
 * Maps each constant's ordinal in ModeType and StateType to a case number for switch statements
 * over those enums. The static block sizes each array to its enum's constant count and fills only
 * PRIMARY and SECONDARY, so every other ordinal keeps 0.
 */
package com.prisarel.login;

class SwitchMapHolder {
    static final int[] $SwitchMap$com$prisarel$login$StateType;
    static final int[] $SwitchMap$com$prisarel$login$ModeType;

    // Case numbers written into the switch maps
    private static int modeFirstCase;
    private static int modeSecondCase;
    private static int stateFirstCase;
    private static int stateSecondCase;

    static {
        modeFirstCase = Integer.reverse(-2147483648);
        modeSecondCase = ((0x400000 >>> 53 ^ 0x400000 << -53) & ~0);
        stateFirstCase = Integer.reverse(-2147483648);
        stateSecondCase = Integer.reverse(1 << 30);
        // Sized from values() so every ordinal is a valid index, and an entry left at 0 matches no
        // case.
        $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        try {
            // If the enum no longer has this constant, the entry is skipped instead of failing
            // class initialization.
            $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = modeFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = modeSecondCase;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
        try {
            $SwitchMap$com$prisarel$login$StateType[StateType.PRIMARY.ordinal()] = stateFirstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$StateType[StateType.SECONDARY.ordinal()] = stateSecondCase;
        } catch (NoSuchFieldError e) {}
    }
}
