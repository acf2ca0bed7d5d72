/*
 * Lets a listener register itself with the proxy once it is handed the bootstrap object.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface ListenerRegistrar extends ObjectListener, Listener {
    @Override
    default void handle(final Object object) {
        // The object must be a BungeeBootstrap, or the cast throws ClassCastException.
        final Plugin plugin = ((BungeeBootstrap)object).getPlugin();
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
