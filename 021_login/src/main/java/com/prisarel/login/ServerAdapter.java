package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

@RequiredArgsConstructor
public class ServerAdapter implements SessionManager {

    private final LoginPlugin2 pluginLoader;
    private final Server server;
    private final MessageReceiver config;

    private static int hasPluginFlag = (536870912 >>> 253 | 536870912 << -253) & ~0;
    private static int startIndex;
    private static int baseIndex;
    private static int defaultIndex;

    static {
        startIndex = (0x00 >>  7 |  0x00 << ( -7));
        baseIndex = Integer.reverse(0x00);
        defaultIndex = Integer.reverse(0x00);
    }

    @Override
    public MessageReceiver getConfig() {
        return config;
    }

    @Override
    public ClientSession getByName(String name) {
        return PlayerAdapter.of(pluginLoader, server, name);
    }

    @Override
    public void reload() {
        server.shutdown();
    }

    @Override
    public boolean isRegistered(String plugin) {
        return server.getPluginManager().getPlugin(plugin) != null
                ? (hasPluginFlag & 1) != 0 : (defaultIndex & 1) != 0;
    }

    @Override
    public ClientSession getByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        return player != null ? getByKey(player) : null;
    }

    @Override
    public <T> T getHandle() {
        return (T) server;
    }

    @Override
    public ClientSession getByKey(Object key) {
        return PlayerAdapter.of(pluginLoader, server, key);
    }

    @Override
    public @Nullable PluginWrapper findEntry(String plugin) {
        Plugin pl = server.getPluginManager().getPlugin(plugin);
        if (pl == null) {
            return null;
        }
        PluginDescriptionFile description = pl.getDescription();
        return new PluginWrapper(pl.getName(), description != null ? description.getVersion() : null, pl);
    }

    @Override
    public PluginJarInfo[] getSessionFactories() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginJarInfo[] pluginInfos = new PluginJarInfo[plugins.length];
        int index = startIndex;
        int length = plugins.length;

        for(int i = baseIndex; i < length; ++i) {
            Plugin pl = plugins[i];
            PluginDescriptionFile description = pl.getDescription();

            Path codeLocation;
            try {
                codeLocation = FileUtils.getCodeLocation(pl.getClass()).toPath();
            } catch (Exception e) {
                codeLocation = null;
            }

            pluginInfos[index++] = new PluginJarInfo(pl.getName(), description.getVersion(), description.getAuthors(), codeLocation);
        }

        return pluginInfos;
    }

    @Override
    public CommandModule newPluginInstance(CommandHandler<?> handler) {
        return new CommandRegistrar(server, handler);
    }

    @Override
    public Collection<ClientSession> getAll() {
        return BukkitCompat.getOnlinePlayers().stream().map(this::getByKey).collect(Collectors.toList());
    }
}
