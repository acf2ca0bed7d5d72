package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public interface PacketHandler extends Callback, Listener {
   @Override
   default void accept(Object connection) {
      Plugin plugin = ((PlayerConnection) connection).getLoader();
      plugin.getProxy().getPluginManager().registerListener(plugin, this);
   }
}
