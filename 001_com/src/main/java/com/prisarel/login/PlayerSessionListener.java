/*
 * Keeps the shared PlayerFactory.players map in step with BungeeCord connections, adding a wrapper
 * built by PlayerFactory.create after login and removing it on disconnect.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class PlayerSessionListener implements BaseListener {

    private final AbstractBungeeLoginPlugin settings;
    private final ProxyServer proxy;

    /**
     * Priority -128 runs first, so the entry exists before other PostLogin handlers look it up.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        PlayerFactory.players.put(player, PlayerFactory.create(settings, proxy, player));
    }

    /**
     * Priority 127 runs last, so other disconnect handlers can still find the player before
     * removal.
     */
    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        PlayerFactory.players.remove(event.getPlayer());
    }
}
