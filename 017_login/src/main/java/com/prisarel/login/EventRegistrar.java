/*
 * Self-registering Bukkit listener: passing the owning plugin to accept registers this listener's
 * event handlers with it.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public interface EventRegistrar extends GenericConsumer, Listener {

   @Override
   default <T> void accept(T o) {
      // The argument must be an AbstractLoginPlugin; any other type throws ClassCastException
      // here.
      Plugin plugin = (AbstractLoginPlugin)o;
      plugin.getServer().getPluginManager().registerEvents(this, plugin);
   }
}
