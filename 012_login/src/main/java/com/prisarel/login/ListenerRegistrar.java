package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface ListenerRegistrar extends ValueConsumer, Listener {

    @Override
    default void register(Object loader) {
        Plugin plugin = ((BungeeBootstrap) loader).getLoader();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
