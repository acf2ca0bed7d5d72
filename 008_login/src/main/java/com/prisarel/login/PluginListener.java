package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public interface PluginListener extends HandlerKind, Listener {

    @Override
    default void onMessage(Object object) {
        Plugin value = ((ChannelMessage) object).getConfig();

        ProxyServer proxyServer = value.getProxy();
        PluginManager manager = proxyServer.getPluginManager();
        manager.registerListener(value, this);
    }
}
