package com.prisarel.login;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeeLoginListener implements PluginListener {
    private final ProxyServer proxy;
    private final AbstractBungeeLoader plugin;

    @Generated
    public BungeeLoginListener(AbstractBungeeLoader plugin, ProxyServer proxy) {
        this.plugin = plugin;
        this.proxy = proxy;
    }

    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        ProxiedPlayerAdapter.players.put(player, ProxiedPlayerAdapter.create(plugin, proxy, player));
    }

    @EventHandler(priority = 127)
    public void onDisconnect(PlayerDisconnectEvent event) {
        ProxiedPlayerAdapter.players.remove(event.getPlayer());
    }
}
