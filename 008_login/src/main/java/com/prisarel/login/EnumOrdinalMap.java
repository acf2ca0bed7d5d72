/*
 * Builds a table from each OptionKind ordinal to a case code, filled once when the class loads;
 * any ordinal left unset keeps Java's default of zero.
 */
package com.prisarel.login;

class EnumOrdinalMap {

    private static int firstOrdinalCode = Integer.reverse(Integer.MIN_VALUE);
    private static int secondOrdinalCode = Integer.reverse(1073741824);
    static final int[] $SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$OptionKind[OptionKind.PRIMARY.ordinal()] = firstOrdinalCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionKind[OptionKind.SECONDARY.ordinal()] = secondOrdinalCode;
        } catch (NoSuchFieldError e) {}
    }
}
