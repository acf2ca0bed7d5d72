/*
 * Registers the implementer as a proxy listener under the plugin taken from a bootstrap.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeListenerRegistrar extends Listener, ObjectListener {
    @Override
    default void handle(Object input) {
        // Input must be a BungeeBootstrap; any other object throws ClassCastException.
        final Plugin plugin = ((BungeeBootstrap) input).getPlugin();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
