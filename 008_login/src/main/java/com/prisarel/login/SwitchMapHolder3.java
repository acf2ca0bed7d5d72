/*
 * Builds one lookup table per enum that turns each constant's ordinal into a case number for
 * switch dispatch. The static initializer fills both tables once from the four computed fields.
 */
package com.prisarel.login;

/**
 * Maps enum ordinals to the case numbers used by switch statements.
 */
class SwitchMapHolder3 {

    /**
     * Java masks int shift counts to five bits, so 242 becomes 18 and -242 becomes 14; 2^18 >>> 18
     * is 1, the left shift overflows to 0, giving 1.
     */
    private static int keyPartG = (262144 >>> 242 | 262144 << ~ 242 + 1) & ~0;
    /**
     * Counts mask to 18 and 14 as above, so this is also 1.
     */
    private static int rotatedA = 262144 >>> 114 | 262144 << ~ 114 + 1;
    /**
     * Counts 248 and -248 mask to 24 and 8, so 2^25 yields 2 and the left part overflows to 0.
     */
    private static int shiftedD = 33554432 >>> 248 | 33554432 << ~ 248 + 1;
    /**
     * Reversing moves bit 30 to bit 1, giving 2.
     */
    private static int reversedB = Integer.reverse(1073741824);

    static final int[] $SwitchMap$com$prisarel$login$SecondarySwitchType;
    static final int[] $SwitchMap$com$prisarel$login$PrimarySwitchType;

    static {
        // Sized by values() so every ordinal has a slot; any slot left unset stays 0.
        $SwitchMap$com$prisarel$login$PrimarySwitchType = new int[PrimarySwitchType.values().length];
        try {
            $SwitchMap$com$prisarel$login$PrimarySwitchType[PrimarySwitchType.FIRST_CASE.ordinal()] = rotatedA;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$PrimarySwitchType[PrimarySwitchType.SECOND_CASE.ordinal()] = reversedB;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$SecondarySwitchType = new int[SecondarySwitchType.values().length];
        try {
            $SwitchMap$com$prisarel$login$SecondarySwitchType[SecondarySwitchType.FIRST_CASE.ordinal()] = keyPartG;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SecondarySwitchType[SecondarySwitchType.SECOND_CASE.ordinal()] = shiftedD;
        } catch (NoSuchFieldError e) {}
    }
}
