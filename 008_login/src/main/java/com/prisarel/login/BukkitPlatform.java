/*
 * Adapts a Bukkit Server to the PlayerProfileRegistry contract, wrapping Bukkit players as
 * PlatformPlayer through PlayerWrappers and reading plugin data from the server's plugin manager.
 * The server and command bridge come in through the Lombok-generated constructor and are never
 * reassigned.
 */
package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

@RequiredArgsConstructor
public class BukkitPlatform implements PlayerProfileRegistry {

  private static int fillIndex = Integer.reverse(0);
  /**
   * Shift distances wrap modulo 32, so 191 acts as 31 and -191 as 1, making foundMask 1, while
   * missingMask is reverse(0), which is 0.
   */
  private static int foundMask = (0b10000000000000000000000000000000 >>> 191) | (0b10000000000000000000000000000000 << -191);
  private static int startIndex = (0b00000000000000000000000000000000 << 10) >>> 10;
  private static int missingMask = Integer.reverse(0);

  private final Server server;
  @Getter
  private final CommandBridge registry;

  @Override
  @SuppressWarnings("unchecked")
  public <T> T unwrap() {
    return (T) server;
  }

  @Override
  public Collection<PlatformPlayer> getAllProfiles() {
    return PlayerCompat.getOnlinePlayers().stream().map(this::resolveProfile).collect(Collectors.toList());
  }

  @Override
  public PlatformPlayer findProfile(String name) {
    return PlayerWrappers.forSender(server, name);
  }

  @Override
  public PlatformPlayer getProfile(UUID uuid) {
    Player player = server.getPlayer(uuid);
    // Gives null when no online player has this UUID.
    return player != null ? resolveProfile(player) : null;
  }

  @Override
  public boolean isRegistered(String name) {
    // Returns true only when a plugin with that name is loaded, since only foundMask has its low
    // bit set.
    return server.getPluginManager().getPlugin(name) != null ?
      (foundMask & 0b00000000000000000000000000000001) != 0 :
      (missingMask & 0b00000000000000000000000000000001) != 0;
  }

  @Override
  public Lifecycle getOption(AbstractCommandHandler<?> commandHandler) {
    return new CommandHandlerImpl(server, commandHandler);
  }

  @Override
  public void reload() {
    // Shuts the whole server down rather than reloading anything in place.
    server.shutdown();
  }

  @Override
  public PlatformPlayer resolveProfile(Object player) {
    return PlayerWrappers.forSender(server, player);
  }

  @Override
  public PluginInfo[] getHandlers() {
    Plugin[] plugins = server.getPluginManager().getPlugins();
    PluginInfo[] info = new PluginInfo[plugins.length];

    // fillIndex is 0, so slots fill from the start in plugin order, one per plugin.
    int i = fillIndex;
    for (Plugin plugin : plugins) {
      PluginDescriptionFile pdf = plugin.getDescription();
      Path location;
      // A location that cannot be resolved leaves a null path for that entry instead of failing
      // the whole listing.
      try {
        location = FileUtils.locationOf(plugin.getClass()).toPath();
      } catch (Exception ignored) {
        location = null;
      }
      info[i++] = new PluginInfo(plugin.getName(), pdf.getVersion(), pdf.getAuthors(), location);
    }
    return info;
  }
}
