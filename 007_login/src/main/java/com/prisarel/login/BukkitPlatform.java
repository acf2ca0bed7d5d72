package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class BukkitPlatform implements CommandRegistry {

    private final NLoginPluginBase loader;
    private final Server server;
    private final ProxyContext cache;

    @Override
    public Collection<AuthPlayer> getCommands() {
        return ServerBridge.runnableAsyncFlag().stream().map(this::getCommandByObject).collect(Collectors.toList());
    }

    @Override
    @Generated
    public ProxyContext getCommandSource() {
        return cache;
    }

    @Override
    public AuthPlayer getCommandByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        return player != null ? getCommandByObject(player) : null;
    }

    @Override
    public BoundCommand createCommand(Handler2<?> handler) {
        return new AuthCommandRegistrar(server, handler);
    }

    @Override
    public AuthPlayer getCommandByObject(Object object) {
        return BukkitPlayerSender.wrap(loader, server, object);
    }

    @Override
    public <T> T getServer() {
        return (T) this.server;
    }

    @Override
    public void reload() {
        server.shutdown();
    }

    @Override
    public AuthPlayer findExactCommand(String name) {
        return BukkitPlayerSender.wrap(loader, server, name);
    }

    @Nullable
    @Override
    public EncryptedValue getCommand(String name) {
        Plugin plugin = server.getPluginManager().getPlugin(name);
        if (plugin == null) return null;
        PluginDescriptionFile description = plugin.getDescription();
        return new EncryptedValue(plugin.getName(), description != null ? description.getVersion() : null, plugin);
    }

    @Override
    public boolean hasCommand(String name) {
        return server.getPluginManager().getPlugin(name) != null;
    }

    @Override
    public PluginDescriptor[] toArray() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginDescriptor[] descriptors = new PluginDescriptor[plugins.length];

        int idx = 0;
        for (Plugin plugin : plugins) {
            PluginDescriptionFile description = plugin.getDescription();
            Path path;
            try {
                path = FileUtils.getCodeLocation(plugin.getClass()).toPath();
            } catch (Exception ex) {
                path = null;
            }
            PluginDescriptor descriptor = new PluginDescriptor(plugin.getName(), description.getVersion(),
                    description.getAuthors(), path);
            descriptors[idx++] = descriptor;
        }

        return descriptors;
    }

    @Generated
    public BukkitPlatform(NLoginPluginBase nloginPlugin, Server server, ProxyContext cache) {
        this.loader = nloginPlugin;
        this.server = server;
        this.cache = cache;
    }
}
