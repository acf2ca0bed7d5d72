/*
 * Registers this listener with the server through the JavaPlugin of host, which must be a
 * PluginHandle.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginListener extends ConsoleSender, Listener {

  @Override
  default void registerListeners(Object host) {
    JavaPlugin plugin =
        ((PluginHandle) host).getLoader();
    plugin.getServer().getPluginManager().registerEvents(this, plugin);
  }

}
