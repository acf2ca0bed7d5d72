/*
 * Keeps the shared session map in step with proxy connections: each player gets a stored session
 * right after login, and that entry is removed on disconnect.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class BungeeSessionListener implements ListenerRegistration {

    private final AbstractBungeePlugin plugin;
    private final ProxyServer proxyServer;

    /**
     * Priority -128 is the lowest a byte allows, so the session is stored before handlers with
     * higher priorities run.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        SessionRegistry.sessions.put(player, SessionRegistry.createSession(plugin, proxyServer, player));
    }

    /**
     * Priority 127 is the highest, so the entry is removed only after the other disconnect
     * handlers have run.
     */
    @EventHandler(priority = 127)
    public void onDisconnect(PlayerDisconnectEvent event) {
        SessionRegistry.sessions.remove(event.getPlayer());
    }
}
