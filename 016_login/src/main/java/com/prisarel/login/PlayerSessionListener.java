/*
 * Tracks Velocity player sessions. Each login is handled ahead of other listeners and passes the
 * player to ProxyPlayerSender.of. Each disconnect is handled after other listeners and drops that
 * player's entry from the shared ProxyPlayerSender.players map.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

public class PlayerSessionListener implements VelocityListenerRegistrar {

    private final ProxyServer proxy;

    public PlayerSessionListener(ProxyServer proxy) {
        this.proxy = proxy;
    }

    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        ProxyPlayerSender.of(proxy, player);
    }

    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        // The key is the lowercased username, so entries must be stored under the same lowercase
        // form for this removal to match.
        ProxyPlayerSender.players.remove(event.getPlayer().getUsername().toLowerCase());
    }

}
