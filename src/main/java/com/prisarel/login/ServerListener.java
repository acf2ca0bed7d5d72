package com.prisarel.login;

import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Receives the proxy's messages on the plugin channels that nLogin and PluginHooks register it for
 * (PluginChannelRegistrar.send(channel, listener)). No part of the first commit declares the class;
 * written from those callers, which only create and register it.
 */
public class ServerListener implements PluginMessageListener {

    final nLogin plugin;

    public ServerListener(nLogin plugin) {
        this.plugin = plugin;
    }
}
