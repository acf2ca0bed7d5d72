package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public class LoginListener2 implements PluginListenerRegistrar {

    BungeeLoginPlugin config;
    ProxyServer proxy;

    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        PlayerSessions.sessions.remove(event.getPlayer());
    }

    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        PlayerSessions.sessions.put(player, PlayerSessions.createSession(config, proxy, player));
    }
}
