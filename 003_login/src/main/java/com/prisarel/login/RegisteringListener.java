/*
 * When accepted, registers this object as a BungeeCord listener with the proxy's plugin manager,
 * on behalf of the given plugin.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface RegisteringListener extends ObjectListener, Listener {

  @Override
  default void accept(Object instance) {
    // Throws ClassCastException unless instance is an AbstractLoginPlugin2.
    AbstractLoginPlugin2 loginPlugin = (AbstractLoginPlugin2) instance;
    Plugin configCache = loginPlugin.getPluginLogger();
    configCache.getProxy().getPluginManager().registerListener(configCache, this);
  }
}
