package com.prisarel.login;

/**
 * Lookup table mapping {@link Mode} constants to the case labels of a switch statement.
 */
class EnumSwitchMaps {

    static final int[] $SwitchMap$com$prisarel$login$Mode;

    private static int caseValueA = 0x00008000 >>> 175 | 0x00008000 << -175;

    private static int caseValueB = Integer.reverse(0x40000000);

    static {
        $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = caseValueA;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime: its entry stays unmapped
        }
        try {
            $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = caseValueB;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime: its entry stays unmapped
        }
    }

}
