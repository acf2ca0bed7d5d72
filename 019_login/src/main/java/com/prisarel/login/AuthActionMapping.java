/*
 * Maps each CachedSession ordinal to a case number: FIRST to 1, SECOND to 2, and any other
 * constant stays 0.
 */
package com.prisarel.login;

// Maps CachedSession constants to their switch case labels
class AuthActionMapping {

    static final int[] $SwitchMap$com$prisarel$login$CachedSession;

    static {
        $SwitchMap$com$prisarel$login$CachedSession = new int[CachedSession.values().length];
        // A constant missing at run time leaves its slot at 0 rather than failing class setup.
        try {
            $SwitchMap$com$prisarel$login$CachedSession[CachedSession.FIRST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$CachedSession[CachedSession.SECOND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
