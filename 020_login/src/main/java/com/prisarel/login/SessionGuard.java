/*
 * Decides whether a registered, non-premium player sees an accept/decline prompt, based on three
 * feature settings and a per-session value in SettingCache, and writes the answer back into that
 * cache. buildOptions sends the prompt and returns the two choices, and handleAction stores 1 on
 * accept or 5 on decline.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SessionGuard implements AuthHandler {

    @Getter
    private final PluginContext context;

    @Override
    public LoginResult[] buildOptions(PluginHost api, Command2 command, LoginSession client, Messenger2 messenger) {
        Messages.send(command, MessageKey2.OPTIONS_PROMPT);

        Callback[] callbacks = new Callback[2];
        callbacks[0] = Callback.ACCEPT;
        callbacks[1] = Callback.DECLINE;
        return LoginResult.of(command, callbacks);
    }

    @Override
    public boolean shouldPrompt(PluginHost api, Command2 command, LoginSession client) {
        // All three settings must be on. Any one that is off suppresses the prompt before the
        // account or cache is read.
        if (!Settings.FEATURE_ENABLED.getBoolean()) {
            return false;
        }
        if (!Settings.PROMPT_ENABLED.getBoolean()) {
            return false;
        }
        if (!Settings.SESSIONS_ENABLED.getBoolean()) {
            return false;
        }
        final AccountRecord2 record = client.getAccount();
        // Unregistered and premium accounts are never prompted.
        if (!record.isRegistered() || record.isPremium()) {
            return false;
        }
        // Only prompt while the cached value for this session is 4
        if (SettingCache.lookup(api, client.getId()) == 4) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable(PluginHost api) {
        return true;
    }

    @Override
    public void handleAction(PluginHost api, Command2 command, LoginSession client, Messenger2 messenger, Callback target) {
        switch (target) {
            case DECLINE:
                SettingCache.store(api, client.getId(), 5);
                // Only declining also falls through to the interface's default action handling.
                AuthHandler.super.handleAction(api, command, client, messenger, target);
                break;
            case ACCEPT:
                SettingCache.store(api, client.getId(), 1);

                // Accepting clears the pending action from the session and confirms the saved
                // choice to the sender.
                client.remove(MessageKeys.PENDING_ACTION);
                command.sendMessage(Messages.format(MessageKey2.CHOICE_SAVED, command));
                break;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
