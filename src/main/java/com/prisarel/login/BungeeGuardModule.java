package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

/**
 * The BungeeCord main's guard module, the counterpart of the Velocity main's GameProfileListener
 * (nLoginBungee called it BungeeLoginGuard, the name 008 gives to another release's whole
 * BungeeCord login module). No part of the first commit declares it; written from its caller. Its
 * event handlers are not in the first commit, so it registers with its host without any.
 */
public class BungeeGuardModule extends AbstractLoginModule implements BungeeListenerRegistrar {
    final nLoginBungee plugin;

    public BungeeGuardModule(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    @Override
    public void registerListeners() {
        prepare();
        plugin.registerListener(this);
    }
}
