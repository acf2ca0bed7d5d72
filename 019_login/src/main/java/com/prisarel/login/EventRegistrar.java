/*
 * Lets any implementing listener act as a callback that registers itself with the server's plugin
 * manager once the plugin bootstrap is passed in.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar extends ResultCallback, Listener {
    @Override
    default void accept(Object source) {
        // The source must be a PluginBootstrap, and any other object fails here with
        // ClassCastException.
        PluginBootstrap loader = ((PluginBootstrap) source);
        JavaPlugin plugin = loader.getBukkitLoader();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
