/*
 * Registers the implementing listener's event handlers with the plugin passed to accept, which
 * must be an AbstractLoginPlugin.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface PluginListenerRegistrar4
extends GenericConsumer,
Listener {
    @Override
    default public <T> void accept(T t) {
        Plugin plugin = (AbstractLoginPlugin)t;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
