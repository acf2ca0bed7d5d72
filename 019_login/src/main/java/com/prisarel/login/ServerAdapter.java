package com.prisarel.login;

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

/**
 * Adapts a Bukkit Server to PlayerRepository. Every lookup queries the live server, so results
 * reflect its state at call time and nothing is cached here.
 */
@AllArgsConstructor
public class ServerAdapter implements PlayerRepository {

    private final PluginBootstrap context;
    private final Server server;
    @Getter
    private final MessageSender session;

    @Override
    public boolean contains(String name) {
        // True only while the plugin manager has a plugin registered under exactly this name.
        return server.getPluginManager().getPlugin(name) != null;
    }

    @Override
    public Player2 findByName(String name) {
        return PlayerResolver.resolveByName(context, server, name);
    }

    @Override
    public Lifecycle getByClass(ClassRef<?> classRef) {
        return new ClassLifecycle(server, classRef);
    }

    @Override
    public Player2 getByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // An offline or unknown UUID yields null rather than a wrapper.
        return player != null ? getByObject(player) : null;
    }

    @Override
    public Player2 getByObject(Object object) {
        return PlayerResolver.resolve(context, server, object);
    }

    @Override
    public <T> T getHandle() {
        // Unchecked cast where the caller picks T; asking for anything but a Server type fails
        // with ClassCastException at the call site.
        return (T) server;
    }

    @Override
    @Nullable
    public DecodedValue findAccount(String id) {
        Plugin plugin = server.getPluginManager().getPlugin(id);
        if (plugin == null) {
            return null;
        }

        PluginDescriptionFile description = plugin.getDescription();
        // A missing description leaves the version null instead of failing the lookup.
        return new DecodedValue(plugin.getName(), description != null ? description.getVersion() : null, plugin);
    }

    @Override
    public Collection<Player2> getAll() {
        return ConfigHolder.getPlayers().stream().map(this::getByObject).collect(Collectors.toList());
    }

    @Override
    public void reload() {
        server.shutdown();
    }

    @Override
    public PluginDescriptor[] toArray() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginDescriptor[] pluginDescriptors = new PluginDescriptor[plugins.length];
        int index = 0;
        for (Plugin plugin : plugins) {
            PluginDescriptionFile description = plugin.getDescription();

            Path filePath;
            try {
                // A plugin whose class file can't be located still gets a descriptor, only with a
                // null path.
                filePath = CodeSourceLocator.getSourceFile(plugin.getClass()).toPath();
            } catch (Exception ex) {
                filePath = null;
            }
            pluginDescriptors[index++] = new PluginDescriptor(plugin.getName(), description.getVersion(),
                    description.getAuthors(), filePath);
        }
        return pluginDescriptors;
    }
}
