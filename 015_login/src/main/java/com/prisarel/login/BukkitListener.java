/*
 * Lets a listener register itself for Bukkit events when it is handed the bootstrap object.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitListener extends Listener, ObjectListener {
    @Override
    default void handle(Object plugin) {
        // The argument must be a BukkitLoginBootstrap, or this cast throws ClassCastException.
        JavaPlugin loader = ((BukkitLoginBootstrap) plugin).getPlugin();
        loader.getServer().getPluginManager().registerEvents(this, loader);
    }
}
