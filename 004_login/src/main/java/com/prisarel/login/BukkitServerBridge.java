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
public class BukkitServerBridge implements PlayerRegistry {

    private final BukkitBootstrap registry;
    private final Server server;
    @Getter
    private final MessageListener config;
    private static int loopStart = 0 >>> 71 | 0 << -71 & ~0, foundFlag = ~(~(16 >>> 196 | 16 << -196)), arrayOffset, missingFlag = ~(~Integer.reverse(0));

    @Override
    public void reload() {
        server.shutdown();
    }

    @Override
    public AuthPlayer findExact(String name) {
        return PlayerSender.fromObject(registry, server, name);
    }

    @Override
    public Collection<AuthPlayer> getAll() {
        return ThreadBridge.getOnlinePlayers2().stream().map(this::getPlayer).collect(Collectors.toList());
    }

    @Override
    public boolean contains(String name) {
        // The result is the low bit of foundFlag when the plugin manager knows the name, otherwise
        // the low bit of missingFlag.
        return server.getPluginManager().getPlugin(name) != null ? (foundFlag & 1) != 0 : (missingFlag & 1) != 0;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast, so a caller expecting anything other than a Server fails where the
        // result is used.
        return (T) server;
    }

    @Override
    public Toggleable createTask(CommandDelegate<?> task) {
        return new CommandRegistrar(server, task);
    }

    @Override
    public AuthPlayer getPlayer(Object object) {
        return PlayerSender.fromObject(registry, server, object);
    }

    @Override
    public AuthPlayer getByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // Null when no online player has this UUID.
        return player != null ? getPlayer(player) : null;
    }

    @Override
    @Nullable
    public MessageTemplate getPlugin2(String name) {
        PluginDescriptionFile description;
        Plugin plugin = server.getPluginManager().getPlugin(name);
        // An unknown plugin name yields null, not an empty template.
        if (plugin == null) {
            return null;
        } else {
            description = plugin.getDescription();
        }
        // The version stays null when the plugin has no description.
        return new MessageTemplate(plugin.getName(), description != null ? description.getVersion() : null, plugin);
    }

    @Override
    public PluginInfo[] getEntries() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginInfo[] result = new PluginInfo[plugins.length];
        // Slots are filled one per plugin, starting at the static arrayOffset.
        int arrayOffset = BukkitServerBridge.arrayOffset;
        for (Plugin plugin : plugins) {
            PluginDescriptionFile description = plugin.getDescription();
            Path path;
            try {
                // A plugin whose class location cannot be resolved is still listed, with a null
                // path.
                path = FileUtil.locateClassPath(plugin.getClass()).toPath();
            } catch (Exception ignored) {
                path = null;
            }
            result[arrayOffset++] = new PluginInfo(plugin.getName(), description.getVersion(), description.getAuthors(), path);
        }
        return result;
    }
    
}
