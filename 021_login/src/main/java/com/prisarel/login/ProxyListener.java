package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * accept throws ClassCastException unless it is given a BungeeLoginBootstrap.
 */
public interface ProxyListener extends Callback, Listener {

    @Override
    default void accept(Object config) {
        Plugin plugin = ((BungeeLoginBootstrap) config).getConfig();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
