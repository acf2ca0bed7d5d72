/*
 * Keeps BungeePlayerSender.senders in step with connected players: a sender built from the proxy
 * is stored after login and removed on disconnect.
 */
package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class PlayerSessionListener implements ServiceContract {

    private final ProxyServer proxy;

    /**
     * Priority -128 runs this before higher-priority handlers, so they can already find the
     * sender.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        BungeePlayerSender.senders.put(player, BungeePlayerSender.create(proxy, player));
    }

    /**
     * Priority 127 removes the entry after other disconnect handlers have run.
     */
    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        BungeePlayerSender.senders.remove(event.getPlayer());
    }

    public PlayerSessionListener(ProxyServer proxy) {
        this.proxy = proxy;
    }
}
