/*
 * Lets any listener register itself on the BungeeCord proxy through the plugin held by a
 * BungeeBootstrap.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeListener extends ObjectListener, Listener {

    @Override
    default void register(Object instance) {
        // The cast throws ClassCastException unless the instance passed in is a BungeeBootstrap.
        Plugin plugin = ((BungeeBootstrap) instance).getPlugin();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }

}
