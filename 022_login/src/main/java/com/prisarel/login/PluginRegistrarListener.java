package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * Registers itself as a Bungee listener when handed the bootstrap object.
 */
public interface PluginRegistrarListener extends ResultConsumer, Listener {

    @Override
    default void accept(Object object) {
        // Throws ClassCastException for anything other than a BungeeBootstrap.
        BungeeBootstrap bootstrap = (BungeeBootstrap) object;
        Plugin plugin = bootstrap.getPlugin();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
