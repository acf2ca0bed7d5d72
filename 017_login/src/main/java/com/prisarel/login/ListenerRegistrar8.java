/*
 * Registers the implementing listener with the AbstractLoginPlugin passed to accept; any other
 * argument type throws ClassCastException.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface ListenerRegistrar8
extends GenericConsumer,
Listener {
    @Override
    default public <T> void accept(T t) {
        Plugin plugin = (AbstractLoginPlugin) t;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
