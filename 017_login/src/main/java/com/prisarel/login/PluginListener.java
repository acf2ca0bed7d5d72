/*
 * Lets a listener register itself for Bukkit events through accept. The argument must be an
 * AbstractLoginPlugin, otherwise the cast throws ClassCastException.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface PluginListener extends Listener, GenericConsumer {

    @Override
    default <T> void accept(T consumerArgument) {
        Plugin plugin = (AbstractLoginPlugin) consumerArgument;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

}
