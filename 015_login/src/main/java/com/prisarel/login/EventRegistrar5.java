/*
 * Lets a listener register its own Bukkit event handlers when given a PluginBridge2 that holds the
 * owning plugin.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar5 extends Listener, ObjectListener {

    @Override
    default void handle(Object obj) {
        // Any argument that is not a PluginBridge2 fails here with ClassCastException.
        PluginBridge2 common = (PluginBridge2)obj;
        JavaPlugin plugin = common.getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
