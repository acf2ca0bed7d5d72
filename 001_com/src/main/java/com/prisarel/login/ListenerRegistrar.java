/*
 * Registers the implementing object as a Bukkit event listener with the JavaPlugin that the given
 * BasePlugin returns from getLoader.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface ListenerRegistrar extends ChannelPayload, Listener {

    @Override
    default void registerListeners(Object plugin) {
        JavaPlugin pl1 = ((BasePlugin) plugin).getLoader();
        pl1.getServer().getPluginManager().registerEvents(this, pl1);
    }
}
