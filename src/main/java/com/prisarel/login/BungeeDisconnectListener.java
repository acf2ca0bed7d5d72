package com.prisarel.login;

import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * The BungeeCord main's player listener (nLoginBungee called it ProxyLoginListener, a name other
 * releases give to other classes; its Velocity counterpart is RegistrationListener): when a player
 * leaves the proxy, the proxy forgets that the player logged in. No part of the first commit
 * declares it; written from its caller, as the other releases' proxy player listeners drop a
 * player's state on disconnect.
 */
public class BungeeDisconnectListener implements BungeeListenerRegistrar {

    @EventHandler
    public void onDisconnect(PlayerDisconnectEvent event) {
        AuthCache.forget(event.getPlayer().getName());
    }
}
