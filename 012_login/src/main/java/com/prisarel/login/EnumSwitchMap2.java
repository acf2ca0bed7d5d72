/*
 * Maps each LoginOption ordinal to a switch case number once, at class initialization.
 */
package com.prisarel.login;

// Ordinal table used by switches over LoginOption.
class EnumSwitchMap2 {
    private static int secondCase;
    /**
     * Shift counts are taken mod 32, so 4096>>>12 is 1 and 4096<<20 overflows to 0, giving 1.
     */
    private static int firstCase = (4096 >>> 12 | 4096 << -12) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$LoginOption;

    static {
        // Shifts of 172 and -172 act as 12 and 20, giving 2|0, so 2.
        secondCase = 8192 >>> 172 | 8192 << ~172 + 1;
        $SwitchMap$com$prisarel$login$LoginOption = new int[LoginOption.values().length];
        // A missing constant's NoSuchFieldError is swallowed, leaving its entry 0.
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginOption[LoginOption.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
