package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityPlayerListener implements VelocityListenerRegistrar {
    private final LoginConfiguration config;
    private final ProxyServer proxy;

    // on player login, store the created entry with Player as the key
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        PlayerFactory.players.put(player, PlayerFactory.create(config, proxy, player));
    }

    // on player disconnect, remove the entry that has Player as the key
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        PlayerFactory.players.remove(event.getPlayer());
    }
}
