/*
 * Gives BungeeCord listeners a default accept that registers the listener with the given plugin's
 * proxy plugin manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface BungeeListenerRegistrar3 extends GenericConsumer, Listener {

    @Override
    default <T> void accept(T o) {
        // An argument that is not a Plugin throws ClassCastException here.
        Plugin plugin = (Plugin) o;
        plugin.getProxy().getPluginManager().registerListener(plugin, this);
    }
}
