/*
 * Fills, once at class load, an int table indexed by MappedOption ordinals with the switch case
 * numbers firstIndex and secondIndex; ordinals left unset stay 0.
 */
package com.prisarel.login;

// Maps the enum's ordinals to the case numbers of a switch over it.
class EnumOrdinalMap2 {

    private static int firstIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int secondIndex;
    static final int[] $SwitchMap$com$prisarel$login$MappedOption;

    static {
        secondIndex = Integer.reverse(1073741824);
        $SwitchMap$com$prisarel$login$MappedOption = new int[MappedOption.values().length];
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.FIRST_OPTION.ordinal()] = firstIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedOption[MappedOption.SECOND_OPTION.ordinal()] = secondIndex;
        } catch (NoSuchFieldError e) {}
    }

}
