/*
 * Supplies default handler behavior: always disabled, available per host config, one lazily cached
 * settings writer per session.
 */
package com.prisarel.login;

public interface AuthCheck extends AuthHandler {

    @Override
    default boolean isEnabled() {
        // 0 AND 1 is 0, so this is always false.
        return (0x0 & 0x1) != 0;
    }

    @Override
    default boolean isAvailable(PluginHost api) {
        return api.getConfig().isEnabled();
    }

    default PlayerSettingsWriter createGuard(LoginSession session) {
        return session.computeIfAbsent(MessageKeys.SETTINGS_WRITER, key -> PlayerSettingsWriter.newInstance());
    }
}
