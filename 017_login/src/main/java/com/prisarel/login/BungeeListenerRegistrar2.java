package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeListenerRegistrar2 extends Listener2, Listener {

    /**
     * Registers this listener with the given plugin.
     * @param object Plugin
     */
    @Override
    default <T> void registerWith(T object) {
        Plugin plugin = (Plugin) object;
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
