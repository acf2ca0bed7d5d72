package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The BungeeCord server router's settings (019's ServerRouter): whether a player who logs in
 * automatically goes back to the server he left last ({@link #LAST_SERVER}, but for the servers of
 * {@link #LAST_SERVER_EXCLUDED}) or to one of {@link #TARGET_SERVERS} ({@link #TARGET_SERVER}), and
 * whether a player who has not logged in is sent to one of {@link #AUTH_SERVERS}
 * ({@link #AUTH_SERVER}); the Velocity server listener (016's VelocityLoginListener) reads the same
 * settings. No part of the first commit declares it; written from its callers, read
 * from the plugin's configuration file with the proxy's other switches (ProxyRegistry.reload). What
 * stays hidden: the configuration keys, held as empty texts, so at run time each switch is off and
 * each list empty.
 */
public enum RoutingConfig {
    LAST_SERVER,
    LAST_SERVER_EXCLUDED,
    TARGET_SERVER,
    TARGET_SERVERS,
    AUTH_SERVER,
    AUTH_SERVERS;

    /** The setting's configuration key: hidden text. */
    final String key = new String(new byte[] {}, StandardCharsets.UTF_8);

    boolean enabled;
    List<String> values = List.of();

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> get() {
        return values;
    }

    /** The names the file lists (the Velocity listener passes no replacements to fill in). */
    public List<String> getValues(Object... replacements) {
        return values;
    }

    /** Reads each setting again from the configuration: a switch or a list the file does not hold is off or empty. */
    static void reload(AuthSession settings) {
        for (RoutingConfig option : values()) {
            option.enabled = settings.getBoolean(option.key, false);
            option.values = settings.getStringList(option.key);
        }
    }
}
