/*
 * Builds a table indexed by LoginMode ordinal that maps PRIMARY to firstCode and SECONDARY to
 * secondCode, filled once in the static initializer.
 */
package com.prisarel.login;

class LoginModeSwitchMap {
    private static int secondCode;
    // evaluates to 1
    private static int firstCode = (4096 >>> 204 | 4096 << -204) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$LoginMode;

    static {
        // evaluates to 2
        secondCode = (4194304 >>> 245 | 4194304 << -245) & ~0;
        // Sized from the run-time constant count; any slot not assigned below stays 0.
        $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        // Each assignment has its own guard, so if one constant is missing at run time its
        // NoSuchFieldError is swallowed and only that slot stays 0.
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}
