/*
 * Registers the implementing object as a BungeeCord event listener under its loader plugin.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface ListenerRegistration extends BasePluginHook, Listener {

    @Override
    default void register(Object instance) {
        // The cast fails unless instance is an AbstractBungeePlugin.
        Plugin plugin = ((AbstractBungeePlugin) instance).getLoader();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
