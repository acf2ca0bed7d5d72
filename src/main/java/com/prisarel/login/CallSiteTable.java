package com.prisarel.login;

/**
 * Two switches of the Bukkit side. isAuthenticated guards the reports sent to the proxy over the
 * plugin channel (nLogin calls the same check LoginConstants2.isAuthenticated and registers the
 * channel only when it holds); isAvailable guards the login and register titles. No part of the
 * first commit declares the class and nothing in it says what sets them, so both stay off.
 */
public final class CallSiteTable {
    static boolean authenticated;
    static boolean available;

    private CallSiteTable() {
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * The authentication state (LoginBootstrap records its name at the start). Nothing in the first
     * commit moves it on from PENDING, as nothing sets the switches above.
     */
    public static AuthMode getAuthMode() {
        return AuthMode.PENDING;
    }

    /**
     * Called by LoginSetup at the Bukkit start. What the check looks at is hidden and in no part,
     * so the state stays as it is (not authenticated).
     */
    public static void init(BukkitLoginBootstrap plugin) {
    }
}
