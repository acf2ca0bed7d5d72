/*
 * Adapts a Bukkit Server to AccountRepository. Players, whether found by name or UUID, listed as
 * online, or given as raw objects, are wrapped as AuthPlayer through BukkitPlayerWrapper with this
 * plugin context. Plugin lookups go through the server's plugin manager and return either one
 * EncryptedMessage2 or a PluginDescriptor array that includes each plugin's jar path. get2 exposes
 * the raw Server, and save shuts the whole server down.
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
public class PluginServer implements AccountRepository {

    private final AbstractLoginPlugin context;
    private final Server server;

    @Getter private final TextSender settings;

    @Override
    public Collection<AuthPlayer> getAll() {
        // Each online player is wrapped one by one into a new list, so later joins or quits do not
        // change the returned collection.
        return BukkitCompat.getOnlinePlayers2().stream().map(this::getPlayerFromObject).collect(Collectors.toList());
    }

    @Override
    public AuthPlayer findByNameExact(String username) {
        return BukkitPlayerWrapper.of(context, server, username);
    }

    @Override
    public boolean isPluginLoaded(String pluginName) {
        return server.getPluginManager().getPlugin(pluginName) != null;
    }

    @Override
    @Nullable
    public EncryptedMessage2 getPlugin2(String pluginName) {
        Plugin plugin = server.getPluginManager().getPlugin(pluginName);
        if (plugin == null) {
            return null;
        }
        PluginDescriptionFile descriptionFile = plugin.getDescription();
        // The version is null when the plugin has no description file.
        return new EncryptedMessage2(plugin.getName(), descriptionFile != null ? descriptionFile.getVersion() : null, plugin);
    }

    @Override
    public PluginDescriptor[] getPlugins2() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginDescriptor[] pluginList = new PluginDescriptor[plugins.length];
        int index = 0;
        for (Plugin plugin : plugins) {
            PluginDescriptionFile pluginDescription = plugin.getDescription();
            Path path;
            try {
                // The path stays null when the jar cannot be located, because any exception here
                // is swallowed.
                path = FileUtils2.getJarFile(plugin.getClass()).toPath();
            } catch (Exception ignored) {
                path = null;
            }
            // Each plugin fills one slot in order, so the array length always equals the plugin
            // count.
            pluginList[index++] = new PluginDescriptor(plugin.getName(), pluginDescription.getVersion(), pluginDescription.getAuthors(), path);
        }
        return pluginList;
    }

    @Override
    public LoginListener2 createListener(CommandModule<?> commandModule) {
        return new LoginCommand12(server, commandModule);
    }

    @Override
    public <T> T get2() {
        // Unchecked cast: a caller expecting anything other than Server fails with
        // ClassCastException at its own assignment.
        return (T) server;
    }

    @Override
    public void save() {
        server.shutdown();
    }

    @Override
    public AuthPlayer getPlayerByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // Returns null for a UUID with no online player instead of wrapping null.
        return player != null ? getPlayerFromObject(player) : null;
    }

    @Override
    public AuthPlayer getPlayerFromObject(Object player) {
        return BukkitPlayerWrapper.of(context, server, player);
    }

}
