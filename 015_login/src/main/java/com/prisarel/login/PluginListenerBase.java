/*
 * Keeps the plugin object passed to handle and registers this listener with the BungeeCord proxy's
 * plugin manager.
 */
package com.prisarel.login;

public abstract class PluginListenerBase<Plugin> implements BungeeListenerRegistrar {

  protected Plugin plugin;

  @Override
  public void handle(Object pluginObject) {
    this.plugin = (Plugin) pluginObject;
    net.md_5.bungee.api.plugin.Plugin bungeePlugin = ((BungeeBootstrap) pluginObject).getPlugin();
    bungeePlugin.getProxy().getPluginManager().registerListener(bungeePlugin, this);
  }
}
