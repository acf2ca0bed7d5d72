/*
 * Lets a BungeeCord listener register itself. accept casts its argument to Plugin and registers
 * this object through the proxy's plugin manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListenerRegistrar
extends GenericConsumer,
Listener {
    @Override
    default public <T> void accept(T t) {
        Plugin plugin = (Plugin)t;
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
