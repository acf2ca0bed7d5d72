/*
 * Keeps PlayerLookup.byPlayer in step with proxy connections: an entry built by
 * PlayerLookup.forPlayer is stored when a player finishes login and removed on disconnect.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.event.EventHandler;

@AllArgsConstructor
public class PlayerSessionListener implements ChannelPayload {

    private final Plugin3 context;
    private final ProxyServer proxy;

    /**
     * Priority 127 runs after other disconnect handlers, so they can still read the entry.
     */
    @EventHandler(priority = 127)
    public void onPlayerDisconnect(PlayerDisconnectEvent event) {
        PlayerLookup.byPlayer.remove(event.getPlayer());
    }

    /**
     * Priority -128 runs first, so later PostLoginEvent handlers find the entry.
     */
    @EventHandler(priority = -128)
    public void onPostLogin(PostLoginEvent event) {
        ProxiedPlayer player = event.getPlayer();
        PlayerLookup.byPlayer.put(player, PlayerLookup.forPlayer(context, proxy, player));
    }
}
