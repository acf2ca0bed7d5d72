package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class ProxyLoginListener implements BungeeListener {

    final private ProxyServer proxy;

    public ProxyLoginListener(ProxyServer proxy) {
        this.proxy = proxy;
    }

    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer proxiedPlayer = event.getPlayer();
        BungeePlayer.instances.put(proxiedPlayer, BungeePlayer.wrap(proxy, proxiedPlayer));
    }

    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        BungeePlayer.instances.remove(event.getPlayer());
    }

}
