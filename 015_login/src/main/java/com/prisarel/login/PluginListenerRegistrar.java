package com.prisarel.login;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListenerRegistrar extends ObjectListener, Listener {

    @Override
    default void handle(Object obj) {
        // obj must be a BungeeBootstrap; any other type throws ClassCastException.
        BungeeBootstrap boot = (BungeeBootstrap) obj;
        Plugin plugin = boot.getPlugin();
        ProxyServer proxy = plugin.getProxy();
        // Registers the implementing object itself under the bootstrap's plugin.
        proxy.getPluginManager().registerListener(plugin, this);
    }
}
