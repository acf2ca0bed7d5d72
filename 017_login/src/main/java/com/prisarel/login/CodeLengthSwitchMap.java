/*
 * Builds the AuthMode lookup table used by switches, in which each constant's ordinal indexes an
 * int copied from SwitchMapHolderD.switchCounts. The static block starts SwitchMapHolderD setup
 * first and then fills the LOGIN and REGISTER entries.
 */
package com.prisarel.login;

class CodeLengthSwitchMap {
    private static int[] cachedValues;
    
    // Fills the AuthMode switch table held by SwitchMapHolderD
    static {
        SwitchMapHolderD.ensureInitialized();
        // The table is sized by the number of AuthMode constants, so any ordinal is in range.
        // Entries that are not mapped stay 0.
        SwitchMapHolderD.authModeSwitchMap = new int[AuthMode.values().length];
        try {
            // If LOGIN is missing at runtime, the NoSuchFieldError is swallowed and that slot
            // stays 0, so class loading still succeeds.
            SwitchMapHolderD.authModeSwitchMap[AuthMode.LOGIN.ordinal()] = SwitchMapHolderD.switchCounts[0];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            SwitchMapHolderD.authModeSwitchMap[AuthMode.REGISTER.ordinal()] = SwitchMapHolderD.switchCounts[1];
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
    }
    
    /**
     * Stores the lengths of two decoded strings in switchCounts, in slots 0 and 1.
     */
    private static void initLengths() {
        SwitchMapHolderD.switchCounts = new int[2];
        SwitchMapHolderD.switchCounts[0] = StringDecoder19.shiftBack949("\u03d5", (byte)48, 68).length();
        SwitchMapHolderD.switchCounts[1] = StringDecoder8.shiftBack949Alt("\u03d5\u03d6", (byte)48, 68).length();
    }
}
