/*
 * Mixin that registers the implementing object as a Bukkit event listener on the bootstrap's
 * plugin when handed the bootstrap.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar4 extends ObjectListener, Listener {

    @Override
    default void handle(Object instance) {
        // Any instance other than BukkitLoginBootstrap throws ClassCastException here.
        JavaPlugin plugin = ((BukkitLoginBootstrap) instance).getPlugin();

        // Register as Bukkit Listener
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
