package com.prisarel.login;

/**
 * Holds the current mode, which PlayerCache.getStatus reports when a player's cache keeps none.
 * No part of the first commit declares it; written from its 015 caller. What sets the mode is not
 * in the first commit, so there is none until something sets it.
 */
public final class DebugFlags {
    static AuthMode2 mode;

    private DebugFlags() {
    }

    public static AuthMode2 current() {
        return mode;
    }

    /** Whether the flags are on (nLogin applies the debug settings and logs the other notices then). Nothing in the first commit sets them, so they are off. */
    static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
