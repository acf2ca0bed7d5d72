/*
 * Maps each LoginMode ordinal to a case number for switches over LoginMode, filled once in the
 * static initializer.
 */
package com.prisarel.login;

class LoginModeSwitchMap {

    private static int tertiaryIndex;
    private static int primaryIndex = (134217728 >>> 219 | 134217728 << -219) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$LoginMode;
    private static int secondaryIndex = Integer.reverse(1073741824);

    static {
        tertiaryIndex = (6291456 >>> 181 | 6291456 << -181) & ~0;
        // The array is sized from values(). An ordinal that no assignment reaches keeps the
        // default 0.
        $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        try {
            // Each assignment is guarded, so a missing enum constant leaves its slot at 0 instead
            // of failing class initialization.
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = primaryIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = secondaryIndex;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.TERTIARY.ordinal()] = tertiaryIndex;
        } catch (NoSuchFieldError e) {}
    }

}
