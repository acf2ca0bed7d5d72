/*
 * Registers the implementing listener with the server when accepted; the sender must be an
 * AbstractLoginPlugin or the cast throws.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface ListenerRegistrar6 extends GenericConsumer, Listener {

    @Override
    default <T> void accept(T sender) {
        Plugin plugin = (AbstractLoginPlugin) sender;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

}
