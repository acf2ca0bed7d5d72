package com.prisarel.login;

/**
 * Holds the current mode, which PlayerCache.getStatus reports when a player's cache keeps none,
 * and the debug switch, read at the Bukkit start (CallSiteTable.init). No part of the first commit
 * declares it; written from its 015 callers. What sets the mode is not in the first commit, so there
 * is none until something sets it; the switch's key is hidden text, so it reads off.
 */
public final class DebugFlags {
    static AuthMode2 mode;

    private DebugFlags() {
    }

    public static AuthMode2 current() {
        return mode;
    }

    /**
     * Whether the flags are on (nLogin applies the debug settings and logs the other notices then):
     * read from the plugin's configuration at the Bukkit start (CallSiteTable.init), under a key
     * that is hidden text, so at run time they are off.
     */
    static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
