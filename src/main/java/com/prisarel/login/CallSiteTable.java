package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Switches of the Bukkit side, read from the plugin's configuration file by {@link #init} at the
 * Bukkit start (LoginSetup; LoginBootstrap calls the class AuthState). isAuthenticated guards the
 * reports sent to the proxy over the plugin channel (nLogin registers the channel only when it
 * holds); isAvailable guards the login and register titles; getAuthMode is the mode LoginBootstrap
 * records. init also reads the debug switch (DebugFlags.isEnabled), which the start consults next,
 * and the players' default mode (DebugFlags.current), and the messages' language
 * (Environment.getDescription), which LoginBootstrap records.
 * No part of the first commit declares the class; written from its callers. What stays hidden: the
 * configuration keys, held as empty texts as the other hidden names are, so at run time each switch
 * reads its default (off, mode PENDING).
 */
public final class CallSiteTable {
    /** The configuration keys of the two switches, the mode and the debug switch: hidden text. */
    static final String AUTHENTICATED_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String AVAILABLE_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String AUTH_MODE_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String DEBUG_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String DEFAULT_MODE_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);

    static boolean authenticated;
    static boolean available;
    static AuthMode authMode = AuthMode.PENDING;

    private CallSiteTable() {
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static boolean isAvailable() {
        return available;
    }

    /** The authentication mode (LoginBootstrap records its name at the start). */
    public static AuthMode getAuthMode() {
        return authMode;
    }

    /**
     * Reads the switches from the plugin's configuration file; a switch the file does not hold is
     * off, and a mode it does not name is PENDING.
     */
    public static void init(BukkitLoginBootstrap plugin) {
        AuthSession settings = plugin.getSettingsFile();
        settings.loadFile();
        authenticated = settings.getBoolean(AUTHENTICATED_KEY, false);
        available = settings.getBoolean(AVAILABLE_KEY, false);
        String mode = settings.getString(AUTH_MODE_KEY, AuthMode.PENDING.name()).toUpperCase(Locale.ROOT);
        authMode = AuthMode.PENDING;
        for (AuthMode known : AuthMode.values()) {
            if (known.name().equals(mode)) {
                authMode = known;
            }
        }
        DebugFlags.enabled = settings.getBoolean(DEBUG_KEY, false);
        String defaultMode = settings.getString(DEFAULT_MODE_KEY, "").toUpperCase(Locale.ROOT);
        DebugFlags.mode = null;
        for (PlayerMode known : PlayerMode.values()) {
            if (known.name().equals(defaultMode)) {
                DebugFlags.mode = known;
            }
        }
        Environment.read(settings);
    }
}
