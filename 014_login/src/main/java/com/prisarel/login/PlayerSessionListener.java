package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

public class PlayerSessionListener implements PluginListener {

    private final ProxyServer proxy;

    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent event) {
        Player player = event.getPlayer();
        VelocityPlayer.sessions.put(player, VelocityPlayer.create(proxy, player));
    }

    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent event) {
        VelocityPlayer.sessions.remove(event.getPlayer());
    }

    public PlayerSessionListener(ProxyServer proxy) {
        this.proxy = proxy;
    }
}
