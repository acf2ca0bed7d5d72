/*
 * Gives each implementing listener a default register that casts the argument to NLoginPluginBase
 * and registers itself for Bukkit events.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface AuthGuard extends Module, Listener {

    @Override
    default void register(Object nLoginPlugin) {
        JavaPlugin plugin = ((NLoginPluginBase<?, ?>) nLoginPlugin).getLogger();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
