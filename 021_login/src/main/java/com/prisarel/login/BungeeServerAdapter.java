/*
 * Implements SessionManager on top of a BungeeCord ProxyServer. Players are wrapped into Player2
 * through ProxiedPlayerAdapter, plugins are found through the proxy's plugin manager, and commands
 * become ProxyCommand objects. Lookups by key and by name pass the raw value to the adapter
 * factory. Lookup by UUID first resolves a connected ProxiedPlayer and returns null when none is
 * online.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

@RequiredArgsConstructor
public class BungeeServerAdapter implements SessionManager {

  private final BungeeLoginBootstrap dataFolder;
  private final ProxyServer proxy;

  @Getter
  private final MessageReceiver store;

  @Override
  public Player2 getByKey(Object key) {
    return ProxiedPlayerAdapter.create(dataFolder, proxy, key);
  }

  @Override
  public Player2 getByName(String name) {
    return ProxiedPlayerAdapter.create(dataFolder, proxy, name);
  }

  @Override
  public Player2 getByUuid(UUID uuid) {
    ProxiedPlayer player = proxy.getPlayer(uuid);
    return player != null ? getByKey(player) : null;
  }

  @Override
  public Collection<Player2> getAll() {
    // Wraps each currently connected player into a new list on every call.
    return proxy.getPlayers().stream().map(this::getByKey).collect(Collectors.toList());
  }

  @Override
  public <T> T getServer() {
    // Unchecked cast: the caller's T must be ProxyServer or one of its supertypes, or a
    // ClassCastException shows up at the call site.
    return (T) proxy;
  }

  @Override
  public CommandModule createCommand(CommandHandler<?> callback) {
    return new ProxyCommand(proxy, callback);
  }

  @Override
  public boolean isRegistered(String pluginName) {
    return proxy.getPluginManager().getPlugin(pluginName) != null;
  }

  @Nullable
  @Override
  public PluginWrapper findEntry(String pluginName) {
    Plugin pl = proxy.getPluginManager().getPlugin(pluginName);
    if (pl == null) {
      return null;
    }

    PluginDescription description = pl.getDescription();
    // A plugin without a description is treated as absent, just like an unknown name.
    if (description == null) {
      return null;
    }

    return new PluginWrapper(description.getName(), description.getVersion(), pl);
  }

  @Override
  public PluginJarInfo[] getSessionFactories() {
    Collection<Plugin> collection = proxy.getPluginManager().getPlugins();
    // The array is sized from the collection and filled in iteration order, so i ends equal to its
    // length.
    PluginJarInfo[] plugins = new PluginJarInfo[collection.size()];
    int i = 0;
    for (Plugin info : collection) {
      PluginDescription description = info.getDescription();
      File file = info.getFile();
      // The single author is wrapped in a one-element array before conversion, and a plugin with
      // no file gets a null path.
      plugins[i++] = new PluginJarInfo(description.getName(), description.getVersion(), AccountListConverter.convert(new String[] {description.getAuthor()}), file != null ? file.toPath() : null);
    }
    return plugins;
  }

  @Override
  public void shutdown() {
    // Stops the whole proxy, not just this plugin.
    proxy.stop();
  }

}
