/*
 * Defines an authentication check that is required when both username-check settings are on, the
 * session is ready, and the session is either forced or has a stored username that fails the email
 * pattern. Its prompt only sends a warning, offers no actions and has no action handling.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoginCheckHandler implements AuthCheck, AuthHandler2 {

    private final AuthService context;

    @Override
    public boolean isRequired(PluginContext2 sender, AuthPlayer player, ConnectionContext connection) {
        String username = (String) connection.get(SessionKey.USERNAME);
        if (username == null)
            return false;
        // Both the check and its strict variant must be enabled, and turning either one off skips
        // the check.
        if (!PluginSettings.USERNAME_CHECK.asBoolean() || !PluginSettings.USERNAME_CHECK_STRICT.asBoolean())
            return false;
        PlayerSession session = connection.getSession();
        if (!session.isReady())
            return false;
        // For example, a ready, unforced session whose username does not match the email pattern
        // requires the check.
        return session.isForced() || !AuthManager.getEmailPattern().matcher(username).matches();
    }

    @Override
    public boolean isAvailable(PluginContext2 sender) {
        return false;
    }

    @Override
    public PermissionList[] showPrompt(PluginContext2 sender, AuthPlayer player, ConnectionContext connection, MessageSender message) {
        MessageSender2.send(player, MessageKey2.USERNAME_WARNING, new Object[0]);
        return new PermissionList[0];
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public AuthService getService() {
        return context;
    }

    @Override
    public void handleAction(PluginContext2 sender, AuthPlayer player, ConnectionContext connection, MessageSender message, ActionType checkType) {
    }
}
