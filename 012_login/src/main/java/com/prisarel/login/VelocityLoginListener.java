/*
 * Keeps ProxyPlayerFactory.players in step with Velocity connections: an entry is created when a
 * player logs in and removed when they disconnect.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class VelocityLoginListener implements VelocityListenerRegistrar {

    private final AbstractLoginPlugin config;

    private final ProxyServer proxy;

    /**
     * FIRST order stores the wrapper before later login handlers run, so they can look it up; a
     * repeated login for the same Player replaces the entry.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        ProxyPlayerFactory.players.put(player, ProxyPlayerFactory.create(config, proxy, player));
    }

    /**
     * LAST order keeps the entry available to other disconnect handlers until they have run.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        ProxyPlayerFactory.players.remove(event.getPlayer());
    }
}
