package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The proxy's feature switches, read by both proxy mains and their listeners: premium login
 * ({@link #LOGIN}), the premium profile's id ({@link #REGISTER}), the chat and command filter
 * ({@link #CHAT_FILTER}), the guard task ({@link #GUARD}) and handing premium players their online
 * id ({@link #PREMIUM_UUID}); and which of its two message sets the proxy writes. No part of the
 * first commit declares it; written from its callers. {@link #reload} reads them from the plugin's
 * configuration file (the main's ModuleLoader.init at the start, LoginCommand13 after a reload),
 * together with the commands the proxy's filter lets through before login. What stays hidden: the
 * configuration keys, held as empty texts as the other hidden names are, so at run time each
 * switch reads its default (off, the first message set, no command let through).
 */
public enum ProxyRegistry {
    LOGIN,
    REGISTER,
    CHAT_FILTER,
    GUARD,
    PREMIUM_UUID;

    /** The configuration keys of the message set and of the commands let through: hidden text. */
    static final String ALTERNATE_MESSAGES_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String ALLOWED_COMMANDS_KEY = new String(new byte[] {}, StandardCharsets.UTF_8);

    static boolean alternateMessages;

    /** The switch's configuration key: hidden text. */
    final String key = new String(new byte[] {}, StandardCharsets.UTF_8);

    boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public static boolean useAlternateMessages() {
        return alternateMessages;
    }

    /**
     * Reads the configuration file again and sets each switch from it, a switch the file does not
     * hold being off; then the BungeeCord router's settings (RoutingConfig), the commands the
     * proxy's filter lets through before login.
     */
    public static void reload(PlatformPlugin<?> plugin) {
        AuthSession settings = plugin.getSettingsFile();
        settings.loadFile();
        for (ProxyRegistry option : values()) {
            option.enabled = settings.getBoolean(option.key, false);
        }
        alternateMessages = settings.getBoolean(ALTERNATE_MESSAGES_KEY, false);
        RoutingConfig.reload(settings);
        BaseCommandHandler.setAllowedCommands(settings.getStringList(ALLOWED_COMMANDS_KEY));
    }
}
