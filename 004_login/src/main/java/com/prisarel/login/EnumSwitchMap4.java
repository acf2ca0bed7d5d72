/*
 * Builds a lookup array indexed by BinaryChoice ordinal, filled once when the class initializes.
 */
package com.prisarel.login;

// Maps BinaryChoice ordinals to switch case labels.
class EnumSwitchMap4 {
    static final int[] $SwitchMap$com$prisarel$login$BinaryChoice;
    private static int secondIndex;
    /**
     * Assigned before the static block runs, because static field initializers and static blocks
     * execute in textual order.
     */
    private static int firstIndex = (8388608 >>> 87 | 8388608 << -87) & ~0;

    static {
        secondIndex = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$BinaryChoice = new int[BinaryChoice.values().length];
        // A constant missing at run time raises NoSuchFieldError, and its slot keeps the array
        // default of zero.
        try {
            $SwitchMap$com$prisarel$login$BinaryChoice[BinaryChoice.FIRST.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$BinaryChoice[BinaryChoice.SECOND.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
    }
}
