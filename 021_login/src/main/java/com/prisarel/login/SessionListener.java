package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.LoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SessionListener implements LoaderListener {

    private final TInstee plugin;
    private final ProxyServer proxy;

    /**
     * FIRST puts the session in place before other login subscribers run.
     */
    @Subscribe(order = PostOrder.FIRST)
    public void onLogin(LoginEvent e) {
        Player player = e.getPlayer();
        ProxyPlayerSession.sessions.put(player, ProxyPlayerSession.createSession(plugin, proxy, player));
    }

    /**
     * LAST keeps the session readable by other disconnect subscribers before it is removed.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onDisconnect(DisconnectEvent e) {
        ProxyPlayerSession.sessions.remove(e.getPlayer());
    }
}
