/*
 * Builds a table, indexed by OperationCode ordinal, that gives each of the ten named constants a
 * switch case number. The ten numbers are computed and stored in static fields before the table is
 * filled.
 */
package com.prisarel.login;

// Maps each OperationCode constant to its case index in a switch.
class OperationCodeMap {
    private static int stateCodeNine;
    /**
     * 512 rotated right by 9 (233 mod 32) is 1. The left shift by 23 overflows to 0. The other
     * state codes follow the same pattern, giving 1 through 10 in constant order.
     */
    private static int stateCodeOne = (512 >>> 233 | 512 << ~233 + 1) & ~0;
    private static int stateCodeEight;
    private static int stateCodeFour;
    private static int stateCodeTwo = Integer.reverse(1073741824);
    private static int stateCodeSeven;
    private static int stateCodeFive;
    private static int stateCodeTen;
    static final int[] $SwitchMap$com$prisarel$login$OperationCode;
    private static int stateCodeSix;
    private static int stateCodeThree = 6291456 >>> 213 | 6291456 << -213;

    static {
        stateCodeFour = (2097152 >>> 83 | 2097152 << ~83 + 1) & ~0;
        // 0xA0000000 has bits 31 and 29 set, which reverse to bits 0 and 2, giving 5.
        stateCodeFive = Integer.reverse(-1610612736);
        stateCodeSix = Integer.reverse(1610612736);
        stateCodeSeven = Integer.reverse(-536870912);
        stateCodeEight = Integer.reverse(268435456);
        // 0x90000000 has bits 31 and 28 set, which reverse to bits 0 and 3, giving 9.
        stateCodeNine = Integer.reverse(-1879048192);
        stateCodeTen = Integer.reverse(1342177280);
        // Sized to the current number of constants. Any ordinal left unset keeps 0, which matches
        // no numbered case.
        $SwitchMap$com$prisarel$login$OperationCode = new int[OperationCode.values().length];
        try {
            // If OperationCode no longer has a constant of this name, the access throws
            // NoSuchFieldError. That entry is skipped, and the remaining ones are still filled.
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.FIRST.ordinal()] = stateCodeOne;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.SECOND.ordinal()] = stateCodeTwo;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.THIRD.ordinal()] = stateCodeThree;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.FOURTH.ordinal()] = stateCodeFour;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.FIFTH.ordinal()] = stateCodeFive;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.SIXTH.ordinal()] = stateCodeSix;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.SEVENTH.ordinal()] = stateCodeSeven;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.EIGHTH.ordinal()] = stateCodeEight;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.NINTH.ordinal()] = stateCodeNine;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$OperationCode[OperationCode.TENTH.ordinal()] = stateCodeTen;
        } catch (NoSuchFieldError ignored) {}
    }
}
