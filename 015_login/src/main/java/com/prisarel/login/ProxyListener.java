/*
 * Lets a listener register itself with the BungeeCord plugin manager when it is handed the
 * bootstrap object.
 */
package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface ProxyListener extends Listener, ObjectListener {
   @Override
   default void handle(Object source) {
      // source must be a BungeeBootstrap, or the cast throws ClassCastException.
      Plugin plugin = ((BungeeBootstrap)source).getPlugin();
      plugin.getProxy().getPluginManager().registerListener(plugin, this);
   }
}
