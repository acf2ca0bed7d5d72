/*
 * Maps each HookMode constant's ordinal to a case number for switch statements, with PRIMARY
 * mapped to 1, SECONDARY to 2 and any other ordinal left at 0.
 */
package com.prisarel.login;

class SwitchMapHolder {
    /**
     * 170 mod 32 is 10, so 1024 >>> 170 is 1, while the left shift by 22 overflows to 0;
     * primaryCase is 1.
     */
    private static int primaryCase = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$HookMode;
    /**
     * Reversing bit 30 gives bit 1, so secondaryCase is 2; it is set before the static block runs.
     */
    private static int secondaryCase = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$HookMode = new int[HookMode.values().length];
        try {
            // If a constant is missing at run time, NoSuchFieldError is ignored and its entry
            // stays 0.
            $SwitchMap$com$prisarel$login$HookMode[HookMode.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$HookMode[HookMode.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
    }
}
