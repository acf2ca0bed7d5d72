/*
 * Lets an implementing BungeeCord listener register itself. handle takes the bootstrap, gets its
 * plugin and registers this listener with the proxy's plugin manager.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginEventListener extends ObjectListener, Listener {
   @Override
   default void handle(Object bootstrap) {
      // The cast throws ClassCastException if the bootstrap is not a BungeeBootstrap.
      Plugin plugin = ((BungeeBootstrap)bootstrap).getPlugin();
      plugin.getProxy().getPluginManager().registerListener(plugin, this);
   }
}
