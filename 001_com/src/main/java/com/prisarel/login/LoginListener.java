package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginListener implements PlayerConnection {

    private final LoginPluginBase config;
    private final ProxyServer proxy;

    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        PlayerFactory2.players.put(player, PlayerFactory2.create(config, proxy, player));
    }

    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        PlayerFactory2.players.remove(event.getPlayer());
    }
}
