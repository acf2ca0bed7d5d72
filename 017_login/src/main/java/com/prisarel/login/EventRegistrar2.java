/*
 * Lets a listener register itself: accept casts its argument to AbstractLoginPlugin, throwing
 * ClassCastException otherwise, and registers this with that plugin's manager.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface EventRegistrar2 extends Listener, GenericConsumer {
    @Override
    default <T> void accept(T obj) {
        Plugin plugin = (AbstractLoginPlugin) obj;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
}
