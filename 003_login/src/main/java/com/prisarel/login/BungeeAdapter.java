/*
 * Exposes a BungeeCord ProxyServer through the AccountRepository interface. Plugin queries go
 * through the proxy's plugin manager. Players are turned into AuthPlayer objects by PlayerFactory,
 * which receives the plugin loader and the proxy.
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
public class BungeeAdapter implements AccountRepository {

  private final PluginLoader pluginLoader;
  private final ProxyServer proxy;

  @Getter private final CommandSenderFacade registry;

  @Override
  public void save() {
    proxy.stop();
  }

  @Override
  public @Nullable EncryptedMessage2 getPluginInfo(String name) {
    // Gives null when no plugin has this name or when the plugin has no description; otherwise it
    // yields the name, the version and the plugin instance.
    Plugin plugin = proxy.getPluginManager().getPlugin(name);
    if (plugin == null) {
      return null;
    }
    PluginDescription description = plugin.getDescription();
    if (description == null) {
      return null;
    }
    return new EncryptedMessage2(description.getName(), description.getVersion(), plugin);
  }

  @Override
  public AuthPlayer getPlayer(UUID uuid) {
    ProxiedPlayer player = proxy.getPlayer(uuid);
    // An unknown UUID gives null rather than a wrapped player.
    return player != null ? toAuthPlayer(player) : null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getHandle() {
    // The caller picks T, so asking for a type the proxy is not makes the cast fail where the
    // result is used.
    return (T) proxy;
  }

  @Override
  public boolean hasPlugin(String name) {
    return proxy.getPluginManager().getPlugin(name) != null;
  }

  @Override
  public Collection<AuthPlayer> getAll() {
    // Each online player is wrapped into a new list, which is empty when nobody is online.
    return proxy.getPlayers().stream().map(this::toAuthPlayer).collect(Collectors.toList());
  }

  @Override
  public PluginDescriptor[] getPlugins() {
    Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
    // The array is sized from the plugin count and filled in iteration order, so three plugins
    // fill indices 0 to 2.
    PluginDescriptor[] arr = new PluginDescriptor[plugins.size()];
    int i = 0;
    for (Plugin plugin : plugins) {
      PluginDescription description = plugin.getDescription();
      File file = plugin.getFile();
      // The single author becomes a one-element list, and the path is null when the plugin has no
      // file.
      arr[i++] =
          new PluginDescriptor(
              description.getName(),
              description.getVersion(),
              AccountListFactory.listOf(new String[] {description.getAuthor()}),
              file != null ? file.toPath() : null);
    }
    return arr;
  }

  @Override
  public AuthPlayer toAuthPlayer(Object object) {
    return PlayerFactory.create(pluginLoader, proxy, object);
  }

  @Override
  public TaskBuilder createTaskHandle(CommandModule module) {
    // Each call builds a new LoginCommand bound to the proxy and the given module.
    return new LoginCommand(proxy, module);
  }

  @Override
  public AuthPlayer findByNameExact(String name) {
    // Passes the name string to the same factory that toAuthPlayer feeds with objects.
    return PlayerFactory.create(pluginLoader, proxy, name);
  }
}
