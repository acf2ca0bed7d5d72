/*
 * Lets a BungeeCord listener register itself: handle reads the plugin from a BungeeBootstrap and
 * gives this listener to the proxy's plugin manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeEventRegistrar extends ObjectListener, Listener {

    @Override
    default void handle(Object bootstrap) {
        // A bootstrap of any other type fails this cast with a ClassCastException.
        Plugin plugin = ((BungeeBootstrap)bootstrap).getPlugin();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }

}
