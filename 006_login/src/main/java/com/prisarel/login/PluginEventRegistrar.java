/*
 * Registers the implementing object as a BungeeCord listener with the proxy's plugin manager,
 * using the Plugin obtained from a ProxyCore.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginEventRegistrar extends ChannelMessageHandler, Listener {
  @Override
  default void registerListener2(Object plugin) {
    // plugin must be a ProxyCore, or this cast throws ClassCastException.
    Plugin proxyPlugin = ((ProxyCore)plugin).getPluginLoader();
    proxyPlugin.getProxy().getPluginManager().registerListener(proxyPlugin, this);
  }
}
