/*
 * Keeps BungeePlayer.instances in step with connected proxy players. A wrapper is added after
 * login and removed again on disconnect.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor(access = AccessLevel.PUBLIC) public class SessionListener implements BungeeListener {
    private final BungeeBootstrap bootstrap;
    private final ProxyServer proxy;

    /**
     * BungeeCord calls handlers in ascending priority order, so 127 makes this removal run after
     * other disconnect handlers that may still look up the wrapper.
     */
    @EventHandler(priority = 127)
    public void onDisconnect(PlayerDisconnectEvent event) {
        BungeePlayer.instances.remove(event.getPlayer());
    }

    /**
     * A priority of -128 runs this first, so the wrapper already exists when later post-login
     * handlers look it up.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        BungeePlayer.instances.put(player, BungeePlayer.create(this.bootstrap, this.proxy, player));
    }

}
