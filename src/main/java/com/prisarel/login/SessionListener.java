package com.prisarel.login;

/**
 * Made by PluginHooks.registerServerListener once the server listener's channel is registered;
 * PluginHooks.disable unregisters a channel when it is set. No part of the first commit declares
 * the class; written from that caller, which only creates it and asks whether it is set (the
 * channel is registered), so it holds nothing else.
 */
public class SessionListener {

    final nLogin plugin;

    public SessionListener(nLogin plugin) {
        this.plugin = plugin;
    }
}
