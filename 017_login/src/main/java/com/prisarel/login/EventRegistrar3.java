/*
 * Registers this listener with the plugin manager of the AbstractLoginPlugin passed to accept; any
 * other argument type throws ClassCastException.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface EventRegistrar3 extends Listener, GenericConsumer {

    @Override
    default <T> void accept(T arg) {
        Plugin plugin = (AbstractLoginPlugin) arg;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

}
