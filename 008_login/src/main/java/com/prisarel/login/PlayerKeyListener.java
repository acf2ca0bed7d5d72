package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class PlayerKeyListener implements PluginListener {

    private final ProxyServer proxy;

    @EventHandler (priority = Byte.MIN_VALUE)
    public void onPostLogin(PostLoginEvent event) {
        // Initialize a BungeePlayerWrapper instance for the newly logged-in player and store it in the map.
        ProxiedPlayer player = event.getPlayer();
        BungeePlayerWrapper.instances.put(player, BungeePlayerWrapper.wrap(proxy, player));
    }

    /**
     * Cleans up the BungeePlayerWrapper instance associated with the given ProxiedPlayer when they log out.
     * This method removes the stored instance.
     *
     * @param event The PlayerDisconnectEvent indicating the player's logout
     */
    @EventHandler(priority = Byte.MAX_VALUE)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        BungeePlayerWrapper.instances.remove(event.getPlayer());
    }


}
