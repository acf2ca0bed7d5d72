/*
 * Gives any implementing Bukkit listener a handle method that registers it. The argument must be
 * the BukkitLoginBootstrap, and this listener is passed to registerEvents on that bootstrap's
 * JavaPlugin plugin manager.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar7 extends Listener, ObjectListener {
    @Override
    default void handle(Object o) {
        BukkitLoginBootstrap pl = (BukkitLoginBootstrap) o;
        JavaPlugin plugin = pl.getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
