package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

/**
 * Binds the listener base to nLoginBungee and adds nothing of its own: the BungeeCord counterpart
 * of the Velocity main's VelocityModule, registered next to BungeeDisconnectListener. No part of
 * the first commit declares it; written from its caller.
 */
public class ListenerStub extends PluginListenerBase<nLoginBungee> {
}
