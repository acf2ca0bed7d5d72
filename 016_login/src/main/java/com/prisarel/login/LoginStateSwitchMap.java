/*
 * Maps LoginState ordinals to int values in a table filled once at class initialization, for
 * switching on ints instead of the enum. Field initializers run before the static block in source
 * order, so every value is ready when the block reads it.
 */
package com.prisarel.login;

class LoginStateSwitchMap {
    private static int keyLongB = Integer.reverse(-536870912);
    /**
     * Paired shifts whose counts sum to 32 rotate x left; Integer.reverse in the other fields
     * flips bit order.
     */
    private static int fileDefaultFlag = 134217728 << 6 | 134217728 >>> 26;
    private static int ensureFlagA = 50331648 << 9 | 50331648 >>> 23;
    private static int decryptedCache = Integer.reverse(-2147483648);
    private static int file = Integer.reverse(-1073741824);
    private static int keyLongA = 671088640 << 5 | 671088640 >>> 27;
    private static int fileLoadFlag = Integer.reverse(536870912);
    static final int[] $SwitchMap$com$prisarel$login$LoginState;

    // Maps each LoginState ordinal to its case index (1..7)
    static {
        // Sized by values(), so every ordinal has a slot; unassigned slots keep 0.
        $SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];
        // Each catch skips one entry if that constant is absent from the LoginState loaded at run
        // time.
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.FIRST.ordinal()] = decryptedCache;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.SECOND.ordinal()] = fileDefaultFlag;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.THIRD.ordinal()] = file;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.FOURTH.ordinal()] = fileLoadFlag;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.FIFTH.ordinal()] = keyLongA;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.SIXTH.ordinal()] = ensureFlagA;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$com$prisarel$login$LoginState[LoginState.SEVENTH.ordinal()] = keyLongB;
        } catch (NoSuchFieldError ignored) {}
    }
}
