/*
 * Keeps PlayerFactory.sessions in step with who is on the proxy. A session is created and stored
 * when a player finishes login, and removed on disconnect.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@AllArgsConstructor
public class PlayerSessionListener implements ListenerRegistrar {

    private final BungeeBootstrap plugin;
    private final ProxyServer proxy;

    /**
     * In BungeeCord lower priorities run first, so -128 stores the session before other login
     * handlers run.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent e) {
        ProxiedPlayer player = e.getPlayer();
        PlayerFactory.sessions.put(player, PlayerFactory.createSession(plugin, proxy, player));
    }

    /**
     * Priority 127 runs last, so other disconnect handlers can still find the session.
     */
    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent e) {
        PlayerFactory.sessions.remove(e.getPlayer());
    }
}
