/*
 * Keeps VelocityPlayerSender.sessions in step with connected players: each login stores a sender
 * built for that player, and each disconnect removes it.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

public class VelocityLoginListener implements VelocityRegistrar {

    private final ProxyServer proxy;

    public VelocityLoginListener(ProxyServer proxy) {
        this.proxy = proxy;
    }

    /**
     * FIRST runs this before later-ordered login listeners, so they can already find the player's
     * sender.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        VelocityPlayerSender.sessions.put(player, VelocityPlayerSender.create(proxy, player));
    }

    /**
     * LAST removes the entry only after other disconnect listeners have run, so they can still use
     * it.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        VelocityPlayerSender.sessions.remove(event.getPlayer());
    }
}
