package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/**
 * Mixin interface for components that register Bukkit event listeners.
 */
public interface PluginListener4 extends Listener2, Listener {

    /**
     * Accepts the plugin and registers this as an event listener.
     */
    @Override
    default <T> void accept(T ctx) {
        // ctx must be an AbstractLoginPlugin. Any other type throws ClassCastException.
        Plugin plugin = (AbstractLoginPlugin) ctx;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
