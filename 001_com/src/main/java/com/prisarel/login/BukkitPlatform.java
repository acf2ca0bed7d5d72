/*
 * Adapts a Bukkit Server to PlayerRegistry. Every player lookup, by name, UUID or raw object, ends
 * in PlayerSender.find with the same plugin context and server, and plugin queries read the
 * server's plugin manager.
 */
package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

@RequiredArgsConstructor
public class BukkitPlatform implements PlayerRegistry {

    private final BasePlugin context;
    private final Server server;
    @Getter
    private final CommandSource2 onlinePlayers;

    @Override
    public LoginUser findExact(String playerName) {
        return PlayerSender.find(context, server, playerName);
    }

    @Override
    public LoginUser findByUuid(UUID uuid) {
        // Bukkit returns null for a UUID with no online player, and that null is passed on as the
        // result rather than wrapped.
        Player obj = server.getPlayer(uuid);
        return obj != null ? get2(obj) : null;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast: the caller picks T, so asking for anything but a Server type fails with
        // ClassCastException where the value is used.
        return (T) server;
    }

    @Override
    public Collection<LoginUser> getPlayers() {
        Collection<? extends Player> onlinePlayers = BukkitCompat.getOnlinePlayers();
        // Each online player is wrapped through get2 into a new list, so the result is a snapshot
        // in the server's iteration order.
        return onlinePlayers.stream().map(this::get2).collect(Collectors.toList());
    }

    @Override
    public CachedSession getByEvent(AbstractCommandDispatcher sendChannelMessage) {
        return new LoginCommand8(server, sendChannelMessage);
    }

    @Override
    public void refresh() {
        server.shutdown();
    }

    @Override
    public LoginUser get2(Object obj) {
        return PlayerSender.find(context, server, obj);
    }

    @Override
    public BuildInfo[] getAllArray() {
        Plugin[] serverPlugins = server.getPluginManager().getPlugins();
        // One slot per plugin, filled in plugin manager order by the running index i.
        BuildInfo[] result = new BuildInfo[serverPlugins.length];
        int i = 0;
        for (Plugin plugin : serverPlugins) {
            PluginDescriptionFile desc = plugin.getDescription();
            Path filePath;
            try {
                filePath = FileUtils2.getClassLocation(plugin.getClass()).toPath();
            } catch (Exception e) {
                // A plugin whose class location cannot be resolved still gets an entry, just with
                // a null path.
                filePath = null;
            }

            result[i++] = new BuildInfo(plugin.getName(), desc.getVersion(), desc.getAuthors(), filePath);
        }

        return result;
    }

    @Override
    public boolean isRegistered(String pluginName) {
        return server.getPluginManager().getPlugin(pluginName) != null;
    }

    @Override
    @Nullable
    public UserSession lookup(String user) {
        Plugin plugin = server.getPluginManager().getPlugin(user);
        if (plugin != null) {
            PluginDescriptionFile description = plugin.getDescription();
            // Version is null when the plugin has no description; an unknown name yields null
            // below.
            return new UserSession(plugin.getName(), description != null ? description.getVersion() : null, plugin);
        }
        return null;
    }
}
