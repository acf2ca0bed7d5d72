/*
 * Lets any listener register itself for events when handed the plugin object.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface ListenerRegistrar2 extends Listener, Listener2 {

    @Override
    default <T> void accept(T obj) {
        // The cast requires the argument to be the login plugin; any other type throws
        // ClassCastException.
        Plugin plugin = (AbstractLoginPlugin) obj;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

}
