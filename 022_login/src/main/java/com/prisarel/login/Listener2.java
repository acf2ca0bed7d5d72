/*
 * Lets a channel payload register itself as a Bukkit event listener through the plugin that the
 * bootstrap object holds.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface Listener2 extends ChannelPayload, Listener {
    @Override
    default void register(Object plugin) {
        JavaPlugin spigot = ((LoginBootstrap2) plugin).getLoader();
        spigot.getServer().getPluginManager().registerEvents(this, spigot);
    }
}
