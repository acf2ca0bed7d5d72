/*
 * Lets an implementing listener register itself with Bukkit by taking the bootstrap object and
 * registering its own events with that plugin.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginListener2 extends Listener, ObjectListener {

    @Override
    default void handle(Object app) {
        // Any other object type here throws ClassCastException.
        BukkitLoginBootstrap bootstrap = (BukkitLoginBootstrap) app;
        JavaPlugin plugin = bootstrap.getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
