/*
 * Builds a table indexed by MappedKind ordinal that gives PRIMARY, SECONDARY and TERTIARY a switch
 * case number each; a constant missing at run time raises NoSuchFieldError, which is caught so its
 * slot stays 0.
 */
package com.prisarel.login;

class EnumOrdinalMap2 {
    static final int[] $SwitchMap$com$prisarel$login$MappedKind;
    /**
     * Integer.reverse moves bit 31 to bit 0, so firstCase is 1; the same reversal makes secondCase
     * 2 and thirdCase 3.
     */
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCase = Integer.reverse(1073741824);
    private static int thirdCase = Integer.reverse(-1073741824);

    static {
        $SwitchMap$com$prisarel$login$MappedKind = new int[MappedKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$MappedKind[MappedKind.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedKind[MappedKind.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$MappedKind[MappedKind.TERTIARY.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
    }
}
