/*
 * Lets a Bukkit listener register itself: handle casts the bootstrap, takes its JavaPlugin and
 * registers this object's event handlers with that plugin's manager.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar extends Listener, ObjectListener {

    @Override
    default void handle(Object bootstrap){
        // Any other bootstrap type throws ClassCastException.
        BukkitLoginBootstrap bukkitBootstrap = (BukkitLoginBootstrap)bootstrap;
        final JavaPlugin plugin = bukkitBootstrap.getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

}
