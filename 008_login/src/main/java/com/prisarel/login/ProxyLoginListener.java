/*
 * Keeps PlayerLookup.senderCacheMap in step with proxy connections: a player's entry is created at
 * login and removed at disconnect.
 */
package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ProxyLoginListener implements VelocityEventRegistrar {

    private final ProxyServer proxy;

    /**
     * Running last lets other disconnect handlers still read the cached entry.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        PlayerLookup.senderCacheMap.remove(event.getPlayer());
    }

    /**
     * Running first makes the entry exist before other login handlers run.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        PlayerLookup.senderCacheMap.put(player, PlayerLookup.create(proxy, player));
    }
}
