/*
 * Builds an array, indexed by ProtectionMode ordinal, that gives switch statements a case label
 * for PRIMARY and SECONDARY, while any other constant keeps 0.
 */
package com.prisarel.login;

/**
 * Maps {@link ProtectionMode} constants to switch case labels.
 */
class ProtectionModeSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$ProtectionMode;

    private static int firstCaseValue;

    static {
        // Static blocks run in textual order, so both case values are set here before the array
        // below is filled.
        firstCaseValue = Integer.reverse(Integer.MIN_VALUE);
        secondCaseValue = Integer.reverse(1073741824);
    }

    private static int secondCaseValue;

    static {
        $SwitchMap$com$prisarel$login$ProtectionMode = new int[ProtectionMode.values().length];
        // Each constant has its own try, so one that is missing leaves its slot at 0 without
        // stopping the other.
        try {
            $SwitchMap$com$prisarel$login$ProtectionMode[ProtectionMode.PRIMARY.ordinal()] = firstCaseValue;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$ProtectionMode[ProtectionMode.SECONDARY.ordinal()] = secondCaseValue;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime
        }
    }
}
