package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeLoginListener implements PluginEventRegistrar {

    private final ProxyServer proxy;

    public BungeeLoginListener(ProxyServer proxy) {
        this.proxy = proxy;
    }

    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent e) {
        ProxiedPlayer player = e.getPlayer();
        BungeePlayer.playerCache.put(player, BungeePlayer.wrap(proxy, player));
    }

    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent e) {
        BungeePlayer.playerCache.remove(e.getPlayer());
    }
}
