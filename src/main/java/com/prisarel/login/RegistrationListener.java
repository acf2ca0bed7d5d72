package com.prisarel.login;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;

/**
 * The Velocity main's player listener (its BungeeCord counterpart is BungeeDisconnectListener):
 * when a player leaves the proxy, the proxy forgets that the player logged in, so the name counts
 * as not logged in until a backend server reports a login again. No part of the first commit
 * declares it; written from its caller, as the other releases' proxy player listeners drop a
 * player's state on disconnect.
 */
public class RegistrationListener implements VelocityListenerRegistrar {

    @Subscribe
    public void onDisconnect(DisconnectEvent event) {
        AuthCache.forget(event.getPlayer().getUsername());
    }
}
