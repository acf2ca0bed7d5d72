/*
 * Registers the implementing object as a BungeeCord event listener when accept is given the owning
 * plugin.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public interface PluginListenerRegistrar3 extends Listener, Listener2 {

    @Override
    default <T> void accept(T object) {
        // Any non-Plugin argument throws ClassCastException.
        Plugin plugin = (Plugin) object;
        final PluginManager pluginManager = plugin.getProxy().getPluginManager();
        pluginManager.registerListener(plugin, this);
    }
}
