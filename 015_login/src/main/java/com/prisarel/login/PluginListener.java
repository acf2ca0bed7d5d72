/*
 * Gives each listener a default handle that registers it with Bukkit, using the plugin from a
 * BukkitLoginBootstrap.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginListener extends ObjectListener, Listener {

    @Override
    default void handle(Object o) {
        JavaPlugin plugin = ((BukkitLoginBootstrap)o).getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
