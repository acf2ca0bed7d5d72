package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListenerRegistrar extends BungeeEventListener, Listener {

    @Override
    default void registerListener2(Object loader) {
        // loader must be a BungeeLoginPlugin. This listener is registered under the plugin
        // returned by its getLoader().
        BungeeLoginPlugin plugin = (BungeeLoginPlugin) loader;
        Plugin bPlugin = plugin.getLoader();
        bPlugin.getProxy().getPluginManager().registerListener(bPlugin, this);
    }
}
