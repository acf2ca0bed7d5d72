/*
 * Maps each ActionType ordinal to a switch case number, and any slot not assigned stays 0.
 */
package com.prisarel.login;

// Case numbers used by switches over ActionType
class LoginStageSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$ActionType;
    /**
     * Field initializers run before the static block. Shift distances are masked to five bits,
     * giving 1 | 0, which is 1.
     */
    private static int primaryCase = (16 >>> 132 | 16 << ~132 + 1) & ~0;
    /**
     * Reversing the bits of 1 << 30 gives 2.
     */
    private static int secondaryCase = Integer.reverse(1 << 30);

    static {
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
    }
}
