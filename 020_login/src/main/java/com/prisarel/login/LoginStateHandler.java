/*
 * Decides from three settings and the connection's account record whether this handler takes over
 * a player, then prompts the player and reacts to the two callback modes it offers. shouldHandle
 * is the gate, buildArgs sends the prompt and resolves the DEFAULT and LOGIN_STATE options, and
 * handleEvent receives whichever option was picked. Both branches of handleEvent refresh a
 * logged-in record and revalidate its STATE field. LOGIN_STATE additionally records a session
 * entry in StateCache and clears the connection's LOGIN_STATE attribute, while DEFAULT hands off
 * to the interface's default handling.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class LoginStateHandler implements AuthHandler {

    @Getter
    private final PluginContext context;

    @Override
    public boolean shouldHandle(LoginPlugin plugin, AuthPlayer player, ServerConnection connection) {
        // All three settings must line up (enabled and allowed on, bypass off), or the handler is
        // skipped before the record is consulted.
        if (!Setting.HANDLER_ENABLED.isEnabled()) return false;
        if (!Setting.HANDLER_ALLOWED.isEnabled()) return false;
        if (Setting.HANDLER_BYPASS.isEnabled()) return false;

        // Traced: an invalid record is always handled; a valid one is handled only when it is
        // unregistered and logged.
        AccountRecord scheduler = connection.getScheduler();
        // Not handled for valid records that are registered or not logged
        return !(scheduler.isValid() && (scheduler.isRegistered() || !scheduler.isLogged()));
    }

    @Override
    public boolean isBlocked(LoginPlugin plugin) {
        // Reports blocked for every plugin, with no check of plugin state.
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public AuthOption[] buildArgs(LoginPlugin plugin, AuthPlayer player, ServerConnection connection, Messenger messenger) {
        Messages.sendMessage(player, Lang.STATE_PROMPT, new Object[0]);
        // The options come back in the order DEFAULT, then LOGIN_STATE, resolved for this player.
        return AuthOption.resolveAll(player, new AuthMode[] {AuthMode.DEFAULT, AuthMode.LOGIN_STATE});
    }

    @Override
    public void handleEvent(LoginPlugin plugin, AuthPlayer player, ServerConnection connection, Messenger messenger, AuthMode callback) {
        switch (callback) {
            case LOGIN_STATE: {
                AccountRecord record = connection.getScheduler();
                // A registered record stops here with an error message and sound, so nothing is
                // cached and the LOGIN_STATE attribute stays in place.
                if (record.isRegistered()) {
                    Messages.sendMessage(player, Lang.STATE_UNAVAILABLE, new Object[0]);
                    Messages.playSoundDefault(player, SoundType.ERROR);
                    return;
                } else {
                    // Stores the value 3 keyed by the connection's session id.
                    StateCache.store(plugin, connection.getSessionId(), 3);
                }
                // The record is refreshed before STATE is validated, and only for logged records.
                if (record.isLogged()) {
                    record.refresh();
                    AccountManager accounts = plugin.getAccountManager();
                    accounts.validate(record, new AccountField[] {AccountField.STATE});
                }

                // The attribute is removed only on this success path, after caching and
                // revalidation.
                connection.removeAttribute(MessageKeys.LOGIN_STATE);
                player.sendMessage(Messages.translateFor(Lang.STATE_CHANGED, player, new Object[0]));
                break;
            }
            case DEFAULT: {
                AccountRecord record = connection.getScheduler();
                if (record.isLogged()) {
                    record.refresh();
                    AccountManager accounts = plugin.getAccountManager();
                    accounts.validate(record, new AccountField[] {AccountField.STATE});
                }
                // Delegates to the interface default only after the record has been revalidated.
                AuthHandler.super.handleEvent(plugin, player, connection, messenger, callback);
                break;
            }
            default:
                // Any other callback mode is ignored.
                break;
        }
    }
}
