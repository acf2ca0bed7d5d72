package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

/**
 * The BungeeCord main's guard module, the counterpart of the Velocity main's GameProfileListener
 * (nLoginBungee called it BungeeLoginGuard, the name 006 and 008 give to another release's whole
 * BungeeCord login module). No part of the first commit declares it; written from its caller. Its
 * own event handlers are not in the first commit, so it registers with its host without any; as
 * the other releases' login modules do when they are prepared, it registers the login's
 * listeners: the server router (019's ServerRouter) and the chat, kick and client settings
 * listener (014's ProxyEventListener).
 */
public class BungeeGuardModule extends AbstractLoginModule implements BungeeListenerRegistrar {
    final nLoginBungee plugin;

    public BungeeGuardModule(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    @Override
    protected void prepare() {
        plugin.registerListener(new ServerRouter(plugin, new ConnectionSettings(plugin)), new ObjectListener[0]);
        plugin.registerListener(new ProxyEventListener(plugin, new BaseCommandHandler(plugin)), new ObjectListener[0]);
    }

    @Override
    public void registerListeners() {
        prepare();
        plugin.registerListener(this);
    }
}
