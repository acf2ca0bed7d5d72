package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PluginListenerRegistrar2 extends Listener, GenericConsumer {
   @Override
   default <T> void accept(T o) {
      // The argument must be a BungeeCord Plugin, otherwise ClassCastException is thrown.
      Plugin plugin = (Plugin) o;
      plugin.getProxy().getPluginManager().registerListener(plugin, this);
   }
}
