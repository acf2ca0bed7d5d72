package com.prisarel.login;

/**
 * Maps {@link Stage} constants to the case numbers used by switches over them.
 */
class StageSwitchMap {

    private static int stageOneCode = Integer.reverse(Integer.MIN_VALUE);

    private static int stageTwoCode = Integer.reverse(1073741824);

    static final int[] $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.FIRST.ordinal()] = stageOneCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = stageTwoCode;
        } catch (NoSuchFieldError e) {}
    }
}
