package com.prisarel.login;

import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Receives the proxy's messages on the plugin channels that nLogin and PluginHooks register it for
 * (PluginChannelRegistrar.send(channel, listener)). No part of the first commit declares the class;
 * written from those callers, which only create and register it. Its handler is the host's call
 * (onPluginMessageReceived), and no 015 proxy file writes to a backend (the writers in the build,
 * LoginHandler20, RegisterHandler, nLoginInternalImpl, are the backend's reports to the proxy), so
 * there is no message format for it to read.
 */
public class ServerListener implements PluginMessageListener {

    final nLogin plugin;

    public ServerListener(nLogin plugin) {
        this.plugin = plugin;
    }
}
