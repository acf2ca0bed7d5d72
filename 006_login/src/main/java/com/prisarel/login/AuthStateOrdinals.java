/*
 * Maps each AuthState ordinal to a switch case number, PRIMARY to 1 and SECONDARY to 2, leaving
 * any other slot 0.
 */
package com.prisarel.login;

class AuthStateOrdinals {

    /**
     * 2^21 right-rotated by 213, which the shift takes as 21, is 1; reversing bit 30 below gives
     * bit 1, which is 2.
     */
    private static int firstCase = 2097152 >>> 213 | 2097152 << ~213 + 1;
    private static int secondCase = Integer.reverse(1073741824);
    static final int[] $SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.PRIMARY.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.SECONDARY.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
    }
}
