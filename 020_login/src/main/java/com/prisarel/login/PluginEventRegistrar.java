/*
 * Registers the implementing object as a Bukkit event listener under the plugin that the store's
 * loader returns.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginEventRegistrar extends CacheStore, Listener {
    @Override
    default void register(Object store) {
        // store must be a LoginPluginBase, otherwise this cast throws ClassCastException.
        JavaPlugin plugin = ((LoginPluginBase) store).getLoader();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
