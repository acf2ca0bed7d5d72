/*
 * Exposes a Bukkit Server to the login code through the SchedulerHandle interface. Player lookups
 * go through SessionManager.fromObject with the stored PluginConfig and server. Commands are
 * wrapped in LoginCommand3. Plugin queries read the server's plugin manager. It keeps no state
 * beyond the three references passed to its constructor.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

@AllArgsConstructor
public class BukkitPlatform implements SchedulerHandle {

  private final PluginConfig context;
  private final Server server;
  @Getter
  private final CommandFacade settings;

  @Override
  public Collection<Sender> getAll() {
    // Each online player becomes a Sender through findByObject, so the list has one entry per
    // player, in the order the utility returns them.
    return BukkitPlayerUtils.getOnlinePlayers2()
            .stream()
            .map(this::findByObject)
            .collect(Collectors.toList());
  }

  @Override
  public CachedCommand wrapPlayer(CommandSettings<?> context) {
    return new LoginCommand3(server, context);
  }

  @Override
  public Sender findByObject(Object player) {
    return SessionManager.fromObject(context, server, player);
  }

  @Override
  public Sender findByUuid(UUID uuid) {
    // Server.getPlayer gives null for an unknown or offline UUID, and that null is returned as is
    // without calling findByObject.
    Player player = server.getPlayer(uuid);
    return player != null ? findByObject(player) : null;
  }

  @Override
  public <T> T unwrap() {
    // Unchecked cast: the caller picks T, and a type other than Server fails with
    // ClassCastException only where the result is assigned.
    return (T) server;
  }

  @Nullable
  @Override
  public ResourceStore findExtra(String name) {
    Plugin plugin = server.getPluginManager().getPlugin(name);
    // An unknown plugin name yields null, not an empty ResourceStore.
    if (plugin == null) {
      return null;
    }
    PluginDescriptionFile descriptionFile = plugin.getDescription();
    // A plugin without a description still gets a store, with a null version.
    return new ResourceStore(
        plugin.getName(),
        descriptionFile != null ? descriptionFile.getVersion() : null,
        plugin
    );
  }

  @Override
  public Sender findByName(String name) {
    return SessionManager.fromObject(context, server, name);
  }

  @Override
  public BuildInfo[] toArray() {
    Plugin[] plugins = server.getPluginManager().getPlugins();
    // The array is sized to the plugin count and filled in plugin-manager order, one entry per
    // plugin.
    BuildInfo[] result = new BuildInfo[plugins.length];
    int index = 0;
    for (Plugin plugin : plugins) {
      PluginDescriptionFile descriptionFile = plugin.getDescription();

      Path path;
      // Any failure to locate the code source is caught and gives that entry a null path, so one
      // plugin cannot stop the whole listing.
      try {
        File file = FileIo.getCodeLocation(plugin.getClass());
        path = file.toPath();
      } catch (Exception ex) {
        path = null;
      }

      result[index++] =
              new BuildInfo(plugin.getName(), descriptionFile.getVersion(), descriptionFile.getAuthors(), path);
    }
    return result;
  }

  @Override
  public boolean contains(String pluginName) {
    return (server.getPluginManager().getPlugin(pluginName) != null);
  }

  @Override
  public void reload() {
    server.shutdown();
  }
}
