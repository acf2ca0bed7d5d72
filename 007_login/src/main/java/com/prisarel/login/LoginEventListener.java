/*
 * Implements a confirmation step for sessions that are already authenticated. When all three
 * confirmation settings are on and the registry value for the connection is 4, the player is shown
 * confirm and cancel actions. The chosen action then rewrites that registry value. The check is
 * skippable and always reported available.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoginEventListener implements AuthCheck {

    private final AuthService session;

    @Override
    public boolean isRequired(PluginContext2 sender, AuthPlayer player, ConnectionContext connection) {
        // All three confirmation settings must be enabled, and any one turned off disables the
        // step.
        if (!ConfigKey.CONFIRMATION_ENABLED.asBoolean())
            return false;
        if (!ConfigKey.CONFIRMATION_PROMPT.asBoolean())
            return false;
        if (!ConfigKey.CONFIRMATION_REQUIRED.asBoolean())
            return false;
        // This local variable shadows the AuthService field of the same name for the rest of the
        // method.
        PlayerSession session = connection.getSession();
        // Sessions that are not yet authenticated, or are already confirmed, return before the
        // registry lookup.
        if (!session.isAuthenticated() || session.isConfirmed())
            return false;
        return SessionRegistry.lookupValue(sender, connection.getId()) == 4;
    }

    @Override
    public PermissionList[] showPrompt(PluginContext2 sender, AuthPlayer player, ConnectionContext connection, MessageSender message) {
        MessageSender2.send(player, MessageKey2.CONFIRM_PROMPT, new Object[0]);
        ActionType[] flags = new ActionType[2];
        flags[0] = ActionType.CONFIRM;
        flags[1] = ActionType.CANCEL;
        // Two actions are offered in this order: confirm first, then cancel.
        return PermissionList.create(player, flags);
    }

    @Override
    public void handleAction(PluginContext2 sender, AuthPlayer player, ConnectionContext connection, MessageSender message, ActionType checkType) {
        switch (checkType) {
            case CONFIRM:
                // Confirming replaces the stored 4 with 1, so isRequired no longer matches this
                // connection. The pending-prompt key is then cleared.
                SessionRegistry.store(sender, connection.getId(), 1);
                connection.remove(SessionKey.PROMPT_PENDING);
                player.sendMessage(MessageSender2.format(MessageKey2.CONFIRM_SUCCESS, player, new Object[0]));
                break;
            case CANCEL:
                // Cancelling writes 5 before the interface's default handling runs.
                SessionRegistry.store(sender, connection.getId(), 5);
                AuthCheck.super.handleAction(sender, player, connection, message, checkType);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public AuthService getService() {
        return session;
    }

    @Override
    public boolean isAvailable(PluginContext2 sender) {
        return true;
    }
}
