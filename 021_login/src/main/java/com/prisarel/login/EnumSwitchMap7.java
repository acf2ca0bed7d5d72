/*
 * Builds a table indexed by ActionType ordinal that gives a case code for each of three constants,
 * so code elsewhere can switch on the enum through plain int values.
 */
package com.prisarel.login;

class EnumSwitchMap7 {

    private static int rotatedCode = 33554432 >>> 153 | 33554432 << -153; // 1
    static final int[] $SwitchMap$com$prisarel$login$ActionType;
    private static int reversedCode = Integer.reverse(1073741824); // 2
    private static int maskedCode = (12 >>> 66 | 12 << -66) & ~0; // 3

    static {
        // Sized from values() so every constant has a slot, and slots not assigned below stay
        // zero.
        $SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        // Each assignment has its own guard, so a constant missing at run time leaves only its own
        // slot at zero.
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.PRIMARY.ordinal()] = rotatedCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.SECONDARY.ordinal()] = reversedCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ActionType[ActionType.TERTIARY.ordinal()] = maskedCode;
        } catch (NoSuchFieldError e) {}
    }
}
