package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * PluginListener interface is used to register a listener for the current plugin.
 */
public interface PluginListener3 extends Listener, ObjectListener {

    /**
     * Registers this listener with the plugin's server.
     *
     * @param method The {@link BukkitLoginBootstrap} whose plugin registers this listener.
     */
    @Override
    default void handle(Object method) {
        // The argument must be a BukkitLoginBootstrap, or the cast throws ClassCastException.
        JavaPlugin plugin = ((BukkitLoginBootstrap) method).getPlugin();
        // Registers through the BukkitLoginBootstrap's own plugin, so its event handlers belong to that
        // plugin.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
