/*
 * Keeps a per-player sender registry in step with proxy connections: a sender is created and
 * stored when a player logs in and dropped when they disconnect.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

@lombok.RequiredArgsConstructor
public class VelocityLoginListener implements VelocityListenerRegistrar {

    private final VelocityBootstrap plugin;

    private final ProxyServer proxy;

    /**
     * Runs early among login handlers so later handlers can already find this player's sender.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent e) {
        Player p = e.getPlayer();
        VelocityPlayerSender.senders.put(p, VelocityPlayerSender.create(plugin, proxy, p));
    }

    /**
     * Runs late so disconnect handlers that run earlier can still reach the sender before it is
     * removed.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent e) {
        VelocityPlayerSender.senders.remove(e.getPlayer());
    }
}
