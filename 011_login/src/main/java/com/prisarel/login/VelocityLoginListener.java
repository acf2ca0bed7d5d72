/*
 * Keeps PlayerFactory.players in step with connected players, adding an entry on login and
 * removing it on disconnect.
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
public class VelocityLoginListener implements VelocityRegistrar {

    private final VelocityBootstrap settings;
    private final ProxyServer proxy;

    /**
     * LAST order lets other disconnect listeners still read the entry before it is removed.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent e) {
        PlayerFactory.players.remove(e.getPlayer());
    }

    /**
     * FIRST order puts the entry in place before other login listeners run, and put replaces any
     * earlier entry for the same player.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent e) {
        Player player = e.getPlayer();
        PlayerFactory.players.put(player, PlayerFactory.create(settings, proxy, player));
    }
}
