package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

/**
 * The BungeeCord main's premium login listener for proxies that it does not call unsupported,
 * registered instead of PreLoginHandler (LoginChannelInitializer and LoginChannelInitializer2 take
 * it as their owner and read its plugin). No part of the first commit declares it; written from its
 * callers. Its event handlers are not in the first commit, so it registers without any.
 */
public class LoginProxyOwner extends PluginListenerBase<nLoginBungee> {
}
