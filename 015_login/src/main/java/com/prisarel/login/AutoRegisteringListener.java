/*
 * Registers the implementing object with Bukkit's plugin manager as an event listener once it is
 * handed the login bootstrap.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface AutoRegisteringListener extends ObjectListener, Listener {

    @Override
    default void handle(Object param) {
        // The parameter must be a BukkitLoginBootstrap, or this cast throws ClassCastException.
        JavaPlugin plugin = ((BukkitLoginBootstrap) param).getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
