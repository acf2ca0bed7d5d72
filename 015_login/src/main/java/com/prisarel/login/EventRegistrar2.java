/*
 * Lets a Bukkit listener register itself with the plugin manager when given the bootstrap as
 * context.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface EventRegistrar2 extends Listener, ObjectListener {
    @Override
    default void handle(Object context) {
        // The cast throws ClassCastException for any context that is not a BukkitLoginBootstrap.
        BukkitLoginBootstrap bootstrap = (BukkitLoginBootstrap) context;
        JavaPlugin plugin2 = bootstrap.getPlugin();
        plugin2.getServer().getPluginManager().registerEvents(this, plugin2);
    }
}
