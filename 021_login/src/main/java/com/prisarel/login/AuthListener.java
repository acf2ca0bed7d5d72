/*
 * Offers the player a choice of two login modes, records the chosen mode in the session cache, and
 * later allows login only when that cached mode is not disabled and the platform checks pass.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthListener implements AuthHook, SenderFilter {

    @Getter
    private final AuthConfig config;

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 session, ClientSession player, LoginSessionCache cache, MessageSender2 args) {
        Messenger2.send(player, AuthEvents.MODE_PROMPT, new Object[0]);
        // Builds one entry per offered mode, primary then secondary; handleStage maps whichever is
        // chosen back onto the cache.
        return DatabaseCredentialsCipher.toSqlContexts(player, new LoginMode2[] { LoginMode2.PRIMARY, LoginMode2.SECONDARY });
    }

    @Override
    public void handleStage(PluginHost2 session, ClientSession player, LoginSessionCache cache, MessageSender2 args, LoginMode2 next) {
        switch (next) {
            case PRIMARY:
            case SECONDARY: {
                // Stores the mode before the default stage handling runs; any other stage matches
                // no case, so it is ignored entirely.
                wrap(cache).setMode(next == LoginMode2.PRIMARY ? AuthMode2.PRIMARY : AuthMode2.SECONDARY);
                AuthHook.super.handleStage(session, player, cache, args, next);
            }
        }
    }

    @Override
    public boolean canLogin(PluginHost2 session, ClientSession player, LoginSessionCache cache) {
        // only on platform id 9, when enabled and the cached mode is not disabled
        return session.getPlatform().getId() == 9 && session.getSettings().isEnabled() && wrap(cache).getMode() != AuthMode2.DISABLED;
    }
}
