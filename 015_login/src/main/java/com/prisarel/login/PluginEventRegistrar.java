/*
 * Lets a listener register itself as a Bukkit event listener when it is handed the login core.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginEventRegistrar extends ObjectListener, Listener {

    @Override
    default void handle(Object obj) {
        // Any argument other than a LoginCore fails here with ClassCastException.
        LoginCore core = (LoginCore) obj;
        JavaPlugin plugin = core.getPlugin();
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
