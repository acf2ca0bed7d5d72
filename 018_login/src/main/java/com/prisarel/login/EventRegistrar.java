package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A {@link Listener} that registers itself with the Bukkit plugin manager.
 */
public interface EventRegistrar extends ObjectListener, Listener {

    @Override
    default void register(Object bootstrap) {
        // Throws ClassCastException unless bootstrap is a LoginBootstrap2; events register under
        // its loader plugin.
        JavaPlugin plugin = ((LoginBootstrap2) bootstrap).getLoader();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
