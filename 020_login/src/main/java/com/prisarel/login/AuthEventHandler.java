/*
 * Shows a player an accept-or-decline prompt and records the answer for the server. canAccess
 * decides whether the prompt applies, getResponses sends it and offers the two choices, and handle
 * stores the chosen state through createGuard before handing on to the interface's default
 * handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthEventHandler implements ActionHandler, AuthCheck {

    private final PluginContext context;

    @Override
    public boolean canAccess(PluginHost plugin, AuthPlayer player, ServerConnection2 server) {
        // Access needs all three conditions: status code 9, a valid account, and a guard state for
        // this server that is not DISABLED.
        return plugin.getStatus().getCode() == 9
                && plugin.getAccount().isValid() &&
                createGuard(server).getState() != AccountProfile.DISABLED;
    }

    @Override
    public LoginResult[] getResponses(PluginHost plugin, AuthPlayer player, ServerConnection2 server, Messenger2 messenger) {
        Messages.sendToSender(player, LogLevel.PROMPT);
        return LoginResult.resolveAll(player, AuthMode.ACCEPT, AuthMode.DECLINE);
    }

    @Override
    public void handle(PluginHost plugin, AuthPlayer player, ServerConnection2 server, Messenger2 messenger, AuthMode mode) {
        switch (mode) {
            case ACCEPT:
            case DECLINE:
                // ACCEPT maps to ACCEPTED and DECLINE to DECLINED. Any other mode skips the switch
                // and leaves the guard state unchanged.
                createGuard(server).setState(mode==AuthMode.ACCEPT ? AccountProfile.ACCEPTED : AccountProfile.DECLINED);
                ActionHandler.super.handle(plugin, player, server, messenger, mode);
                break;
        }
    }

    @Override
    public PluginContext getContext() {
        return context;
    }
}
