package com.prisarel.login;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;

public abstract class AbstractBungeeListener implements Listener, PluginHook {
   protected Object holder;

   /**
    * plugin must be a PluginHost whose getPlugin() is a BungeeCord Plugin, otherwise the casts
    * throw.
    */
   @Override
   public void init(Object plugin) {
      this.holder = plugin;
      PluginHost pluginHolder = (PluginHost)plugin;
      ((Plugin)pluginHolder.getPlugin()).getProxy().getPluginManager().registerListener((Plugin)pluginHolder.getPlugin(), this);
   }
}
