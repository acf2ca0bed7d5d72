/*
 * Lets a Bukkit listener register itself: handle reads the plugin from a BukkitLoginBootstrap and
 * gives this listener to the server's plugin manager.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitEventRegistrar extends Listener, ObjectListener {

    @Override
    default void handle(Object bootstrap) {
        // A bootstrap of any other type fails this cast with a ClassCastException.
        JavaPlugin plugin = ((BukkitLoginBootstrap)bootstrap).getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

}
