package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface BukkitListenerRegistrar extends Listener, ObjectListener {

    @Override
    default void handle(Object core) {
        // Expects a BukkitLoginBootstrap; any other object causes a ClassCastException.
        JavaPlugin plugin = ((BukkitLoginBootstrap) core).getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
