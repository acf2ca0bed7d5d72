/*
 * Lets a Bukkit listener register itself when handed the plugin.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface ListenerModule extends Listener2, Listener {

    @Override
    default <T> void accept(T plugin) {
        // The cast throws ClassCastException if the argument is not an AbstractLoginPlugin.
        Plugin plugin2 = (AbstractLoginPlugin) plugin;
        plugin2.getServer().getPluginManager().registerEvents(this, plugin2);
    }
}
