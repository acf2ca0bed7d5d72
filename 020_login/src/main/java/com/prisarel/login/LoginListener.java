package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class LoginListener implements BungeeListenerRegistrar {

    private final ConfigHolder settings;
    private final ProxyServer proxy;

    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent e) {
        ProxiedPlayer player = e.getPlayer();
        PlayerFactory.players.put(player, PlayerFactory.create(settings, proxy, player));
    }

    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent e) {
        PlayerFactory.players.remove(e.getPlayer());
    }
}
