/*
 * Registers the implementing listener with a plugin's event manager; accept casts its argument to
 * AbstractLoginPlugin, so any other type throws ClassCastException.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface PluginEventRegistrar extends Listener, GenericConsumer {

    @Override
    default <T> void accept(T t) {
        Plugin theProgram = (AbstractLoginPlugin) t;
        theProgram.getServer().getPluginManager().registerEvents(this, theProgram);
    }

}
