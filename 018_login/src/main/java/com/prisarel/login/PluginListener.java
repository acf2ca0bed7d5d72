package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

/**
 * An interface for BungeeCord plugin listeners.
 */
public interface PluginListener extends CommandPacketField, Listener {

    /**
     * Registers the listener to the BungeeCord plugin manager.
     */
    @Override
    default void register(Object plugin) {
        Plugin bungeePlugin = ((ConnectedPlayer) plugin).getBungeeLoader();
        bungeePlugin.getProxy().getPluginManager().registerListener(bungeePlugin, this);
    }
}
