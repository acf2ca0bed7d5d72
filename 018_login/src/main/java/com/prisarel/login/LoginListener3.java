/*
 * Keeps one SessionRegistry entry per connected player, adding it after login and removing it on
 * disconnect.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class LoginListener3 implements ListenerRegistrar {

    private final ProxyServer proxy;

    /**
     * Lowest byte priority, so the session exists before higher-priority PostLoginEvent handlers
     * run.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer proxiedPlayer = event.getPlayer();
        SessionRegistry.sessions.put(proxiedPlayer, SessionRegistry.create(proxy, proxiedPlayer));
    }

    /**
     * Highest byte priority, so the session is removed only after other disconnect handlers have
     * run.
     */
    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        SessionRegistry.sessions.remove(event.getPlayer());
    }
}
