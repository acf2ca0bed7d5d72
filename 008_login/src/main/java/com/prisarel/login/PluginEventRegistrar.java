/*
 * Registers any implementing channel listener for Bukkit events once the plugin bootstrap arrives
 * as its message.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginEventRegistrar extends ChannelListener, Listener {

    @Override
    default void onMessage(Object message) {
        // Any message that is not a BukkitLoginBootstrap throws ClassCastException here.
        BukkitLoginBootstrap plugin = (BukkitLoginBootstrap) message;
        JavaPlugin config = plugin.getConfig();
        config.getServer().getPluginManager().registerEvents(this, config);
    }
}
