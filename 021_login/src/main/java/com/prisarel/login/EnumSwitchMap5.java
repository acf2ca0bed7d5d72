/*
 * Builds a lookup table from ModeType ordinals to switch case codes, filled once when the class
 * loads.
 */
package com.prisarel.login;

class EnumSwitchMap5 {
    private static int firstCaseCode;
    private static int secondCaseCode;
    /**
     * Indexed by ordinal, and every entry left unassigned stays 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];

    static {
        EnumSwitchMap5.firstCaseCode = (0x400000 >>> 150 | 0x400000 << -150) << 0;
        EnumSwitchMap5.secondCaseCode = (0x800 >>> 138 | 0x800 << -138) << 0;
        // Each entry is set in its own try, so a NoSuchFieldError for one constant still lets the
        // other be filled.
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = firstCaseCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.TERTIARY.ordinal()] = secondCaseCode;
        } catch (NoSuchFieldError e) {}
    }
}
