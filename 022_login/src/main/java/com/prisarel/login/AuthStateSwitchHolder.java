/*
 * Builds, once at class initialization, a lookup array from each AuthState constant's ordinal to
 * an int case number for switch statements over AuthState. Each of the four constants is written
 * in its own try block.
 */
package com.prisarel.login;

// Maps AuthState ordinals to the case numbers used by switch statements over AuthState.
class AuthStateSwitchHolder {
    /**
     * Indexed by AuthState ordinal; any slot not written below keeps the int default of 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$AuthState;
    /**
     * These code fields are declared above the static block, and static initializers run in
     * textual order, so they already hold their values when the block reads them; moved below it
     * they would still be 0 there.
     */
    private static int idleCode = 16 >>> 4 | 16 << -4;
    private static int loadingCode = 2048 >>> 106 | 2048 << -106;
    private static int readyCode = 1610612736 >>> 157 | 1610612736 << -157;
    private static int failedCode = 128 >>> 197 | 128 << -197;

    static {
        // Sized from the AuthState class loaded at run time, so every ordinal it reports has a
        // slot.
        $SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        try {
            // If the AuthState loaded at run time lacks this constant, the reference throws
            // NoSuchFieldError; catching it leaves that slot at 0 instead of failing class
            // initialization.
            $SwitchMap$com$prisarel$login$AuthState[AuthState.IDLE.ordinal()] = idleCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.LOADING.ordinal()] = loadingCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.READY.ordinal()] = readyCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthState[AuthState.FAILED.ordinal()] = failedCode;
        } catch (NoSuchFieldError e) {}
    }
}
