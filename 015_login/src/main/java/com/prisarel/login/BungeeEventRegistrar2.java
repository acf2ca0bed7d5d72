/*
 * Lets any implementing object register itself as a BungeeCord listener. handle expects the
 * BungeeBootstrap, takes its plugin and registers this object with the proxy's plugin manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeEventRegistrar2 extends ObjectListener, Listener {

    @Override
    default void handle(Object o) {
        // If the argument is not a BungeeBootstrap, this cast throws ClassCastException.
        BungeeBootstrap bungeeBootstrap = (BungeeBootstrap) o;
        Plugin plugin = bungeeBootstrap.getPlugin();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }

}
