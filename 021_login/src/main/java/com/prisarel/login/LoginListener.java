/*
 * Decides whether a login stage applies to a session and then completes it. canLogin returns true
 * only when three config flags are enabled, the cached account is registered and not exempt, and
 * the stored state for the session and title equals 5. buildPackets sends the prompt and builds a
 * result for LOGIN mode; handleStage then sets the state to 6, drops the prompt entry and reports
 * completion.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginListener implements AccessChecker {
    private final LoginPlugin plugin;

    @Override
    public boolean isAllowed(PluginHost2 session) {
        return false;
    }

    @Override
    public boolean canLogin(PluginHost2 session, ClientSession client, LoginSessionCache cache) {
        // Any disabled flag returns false before the account is read from the cache.
        if (!ConfigKey.MODULE_ENABLED.isEnabled()) {
            return false;
        }

        if (!ConfigKey.LOGIN_ENABLED.isEnabled()) {
            return false;
        }

        if (!ConfigKey.SESSION_CHECK_ENABLED.isEnabled()) {
            return false;
        }

        Account account = cache.getAccount();
        // Unregistered or exempt accounts give false; after handleStage sets state 6, this check
        // fails for that title.
        if (account.isRegistered() && !account.isExempt()) {
            return AuthActions.getState(session, cache.getTitle()) == 5;
        }
        return false;
    }

    @Override
    public void handleStage(PluginHost2 session, ClientSession client, LoginSessionCache cache, MessageSender2 sender, LoginMode2 loginMode) {
        // Other modes, or a router without the pending phase, leave state, cache and client
        // unchanged.
        if (loginMode == LoginMode2.LOGIN && cache.getRouter().hasPhase(AuthPhase.PENDING)) {
            AuthActions.setState(session, cache.getTitle(), 6);
            cache.removeEntry(SessionKey.PROMPT);
            client.sendMessageAsync(Messenger2.format(MessageKey.STAGE_COMPLETE, client, new Object[0]));
        }
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 session, ClientSession client, LoginSessionCache cache, MessageSender2 sender) {
        Messenger2.send(client, MessageKey.STAGE_PROMPT, new Object[0]);
        // The single-element array limits the built result to LOGIN mode.
        LoginMode2[] loginModes = new LoginMode2[1];
        loginModes[0] = LoginMode2.LOGIN;
        return DatabaseCredentialsCipher.of(client, loginModes);
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public LoginPlugin getPlugin() {
        return plugin;
    }
}
