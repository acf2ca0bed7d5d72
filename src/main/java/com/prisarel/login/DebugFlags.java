package com.prisarel.login;

/**
 * Holds the current mode, which PlayerCache.getStatus reports when a player's cache keeps none
 * (and BukkitCommandBase for a sender that is no player), and the debug switch, both read from the
 * plugin's configuration at the Bukkit start (CallSiteTable.init). No part of the first commit
 * declares it; written from its 015 callers. The keys are hidden text, so at run time the switch
 * reads off and there is no mode (a player is not ACTIVE).
 */
public final class DebugFlags {
    static PlayerMode mode;

    private DebugFlags() {
    }

    public static PlayerMode current() {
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
