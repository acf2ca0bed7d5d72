/*
 * Lets a Bukkit Listener act as a Callback2 whose accept casts its argument to
 * AbstractLoaderPlugin and registers the listener with that plugin's loader.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventListener extends Callback2, Listener {

    /**
     * Registers this Bukkit listener with the loader plugin.
     */
    @Override
    default void accept(Object plugin) {
        JavaPlugin plugin0 = ((AbstractLoaderPlugin) plugin).getLoader();
        plugin0.getServer().getPluginManager().registerEvents(this, plugin0);
    }
}
