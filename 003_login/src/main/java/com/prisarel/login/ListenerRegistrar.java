/*
 * Lets a Bukkit Listener register itself with the plugin manager of the Bukkit loader behind the
 * given plugin instance.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface ListenerRegistrar extends ObjectListener, Listener {

    @Override
    default void accept(Object instance) {
        // Any instance that is not an AbstractLoginPlugin throws ClassCastException.
        AbstractLoginPlugin abstractLoginPlugin = (AbstractLoginPlugin) instance;
        JavaPlugin plugin = abstractLoginPlugin.getBukkitLoader();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
