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

/**
 * Adapts a Bukkit Server to AccountManager by delegating each operation to the server, its plugin
 * manager or the online player list.
 */
public @RequiredArgsConstructor class BukkitPlatform implements AccountManager {

    private final LoginPluginBase accountRegistry;
    private final Server server;
    private final @Getter CommandSender3 settings;

    @Override
    public void save() {
        // Stops the whole server, not just this component's state.
        server.shutdown();
    }

    @Override
    public boolean isRegistered(String login) {
        return server.getPluginManager().getPlugin(login) != null;
    }

    @Override
    public Collection<AuthPlayer> getAllAccounts() {
        return ServerCompat.getOnlinePlayers2().stream().map(this::resolve).collect(Collectors.toList());
    }

    @Override
    public AuthPlayer resolve(Object identifier) {
        return AbstractMessenger.create(accountRegistry, server, identifier);
    }

    @Override
    public AuthPlayer findByName(String name) {
        return AbstractMessenger.create(accountRegistry, server, name);
    }

    @Override
    public AuthPlayer findByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // Null when no player with this UUID is online.
        return player != null ? resolve(player) : null;
    }

    @Override
    public PluginMetadata[] toArray() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        // Sized to the plugin count; each plugin fills exactly one slot, so no entry stays null.
        PluginMetadata[] result = new PluginMetadata[plugins.length];
        int i = 0;
        for (Plugin plugin : plugins) {
            PluginDescriptionFile description = plugin.getDescription();
            Path path;
            // Any failure to locate the plugin's file keeps the entry with a null path.
            try {
                path = FileUtil.locate(plugin.getClass()).toPath();
            } catch (Exception e) {
                path = null;
            }
            result[i++] = new PluginMetadata(plugin.getName(), description.getVersion(), description.getAuthors(), path);
        }
        return result;
    }

    @Override
    public @Nullable LoginRecord findSetting(String key) {
        Plugin plugin = server.getPluginManager().getPlugin(key);
        if (plugin == null) {
            return null;
        }
        PluginDescriptionFile description = plugin.getDescription();
        // A missing description yields a null version instead of an exception.
        return new LoginRecord(plugin.getName(), description != null ? description.getVersion() : null, plugin);
    }

    @Override
    public BoundCommand getRepository(CommandHandler<?> commandHandler) {
        return new LoginCommandHandler4(server, commandHandler);
    }

    @Override
    public <T> T getHandle() {
        // Unchecked cast: T must be a supertype of Server, or the caller gets a ClassCastException
        // at assignment.
        return (T) server;
    }
}
