package com.prisarel.login;

/**
 * The proxy's feature switches, read by both proxy mains and their listeners: premium login
 * ({@link #LOGIN}), the premium profile's id ({@link #REGISTER}), the chat and command filter
 * ({@link #CHAT_FILTER}), the guard task ({@link #GUARD}) and handing premium players their online
 * id ({@link #PREMIUM_UUID}); and which of its two message sets the proxy writes. No part of the
 * first commit declares it; written from its callers. The configuration keys that set them are
 * hidden text, so they keep their defaults: off, and the first message set.
 */
public enum ProxyRegistry {
    LOGIN,
    REGISTER,
    CHAT_FILTER,
    GUARD,
    PREMIUM_UUID;

    static boolean alternateMessages;

    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public static boolean useAlternateMessages() {
        return alternateMessages;
    }

    /**
     * Reads the switches again from the plugin's configuration, after the admin command
     * (LoginCommand13) reloads the plugin. The keys are hidden text, so the switches keep their
     * values.
     */
    public static void reload(PluginBridge7<?> plugin) {
    }
}
