/*
 * Builds a table from each StateKind ordinal to a case code, filled once in the static
 * initializer, for switch-style lookups; ordinals not assigned below read as zero.
 */
package com.prisarel.login;

class EnumOrdinalMap2 {

    static final int[] $SwitchMap$com$prisarel$login$StateKind;
    private static int firstOrdinalCode = Integer.reverse(Integer.MIN_VALUE);
    private static int secondOrdinalCode = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$StateKind = new int[StateKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$StateKind[StateKind.PRIMARY.ordinal()] = firstOrdinalCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$StateKind[StateKind.SECONDARY.ordinal()] = secondOrdinalCode;
        } catch (NoSuchFieldError e) {}
    }
}
