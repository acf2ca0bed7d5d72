package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The proxy's server routing settings, as the Velocity server listener (016's
 * VelocityLoginListener) reads them: the servers where a player logs in ({@link #authServers}),
 * whether a player let in at once goes to the server his account names ({@link #targetEnabled}) or
 * to one of the fallback servers ({@link #fallbackEnabled}, {@link #fallbackServers}), and whether
 * a player who must log in is sent to a login server ({@link #registerEnabled}). No part of the
 * first commit declares it; written from its caller. ProxyRegistry.reload reads them from the
 * plugin's configuration file with the proxy's other settings. What stays hidden: their keys, held
 * as empty texts, so at run time each switch is off and each list empty.
 */
public final class ProxySettings {

    public static final Setting authServers = new Setting();
    public static final Setting targetEnabled = new Setting();
    public static final Setting fallbackEnabled = new Setting();
    public static final Setting fallbackServers = new Setting();
    public static final Setting registerEnabled = new Setting();

    private static final Setting[] ALL = {authServers, targetEnabled, fallbackEnabled, fallbackServers, registerEnabled};

    private ProxySettings() {
    }

    /** Reads each setting from the configuration file (ProxyRegistry.reload). */
    static void reload(AuthSession settings) {
        for (Setting setting : ALL) {
            setting.enabled = settings.getBoolean(setting.key, false);
            setting.values = settings.getStringList(setting.key);
        }
    }

    /** One setting: a switch, or a list of server names. */
    public static final class Setting {
        /** The setting's configuration key: hidden text. */
        final String key = new String(new byte[] {}, StandardCharsets.UTF_8);

        boolean enabled;
        List<String> values = List.of();

        public boolean isEnabled() {
            return enabled;
        }

        /** The names the file lists (the callers pass no replacements to fill in). */
        public List<String> getValues(Object... replacements) {
            return values;
        }
    }
}
