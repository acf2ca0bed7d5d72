/*
 * Registers the implementing listener with Bukkit's plugin manager; the argument must be an
 * AbstractLoginPlugin or the cast fails.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface ListenerRegistrar4 extends Listener, GenericConsumer {

    @Override
    default <T> void accept(T t) {
        Plugin plugin = (AbstractLoginPlugin) t;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
