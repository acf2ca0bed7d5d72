/*
 * Gates a login step to platform id 9 with its feature enabled, prompts the player to pick a
 * primary or secondary owner, and records the pick as the session's lookup mode before
 * ConfigSource's default update runs.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AuthPermissionHandler implements ConfigSource, LoginHandler2 {

    @Getter
    private final Context context;

    @Override
    public boolean isAllowed(AuthContext authContext, Player2 player, AuthSession session) {
        // Only applies to platform id 9
        if (authContext.getPlatform().getId() != 9) {
            return false;
        }
        // Player and session are not consulted here.
        return authContext.getFeature().isEnabled();
    }

    @Override
    public Dispatcher[] getArguments(AuthContext authContext, Player2 player, AuthSession session, MessageSender sender) {
        Messenger2.send(player, ScopeKind.OPTION_PROMPT, new Object[0]);
        // PRIMARY precedes SECONDARY in the choices given to Dispatcher.create.
        Owner[] ownerArgs = new Owner[2];
        ownerArgs[0] = Owner.PRIMARY;
        ownerArgs[1] = Owner.SECONDARY;
        return Dispatcher.create(player, ownerArgs);
    }

    @Override
    public void updateState(AuthContext authContext, Player2 player, AuthSession session, MessageSender sender, Owner owner) {
        switch (owner) {
            case PRIMARY -> getState(session).setMode(LookupMode.PRIMARY);
            case SECONDARY -> getState(session).setMode(LookupMode.SECONDARY);
            // Other owners return early, skipping the inherited update too.
            default -> {
                return;
            }
        }
        ConfigSource.super.updateState(authContext, player, session, sender, owner);
    }
}
