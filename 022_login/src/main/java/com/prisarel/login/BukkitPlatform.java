package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class BukkitPlatform implements PlayerManager {

    private final Server server;
    private final CommandSender2 settings;

    public BukkitPlatform(Server server, CommandSender2 settings) {
        this.server = server;
        this.settings = settings;
    }

    @Override
    public Listener2 process(AbstractAuthCommand<?> command) {
        return new DynamicCommandRegistrar(server, command);
    }

    @Override
    public LoginPlayer adapt(Object sender) {
        return BukkitPlayerSender.fromAny(server, sender);
    }

    @Override
    public CommandSender2 getSettings() {
        return settings;
    }

    @Override
    public <T> T provide() {
        return (T) server;
    }

    @Override
    public boolean hasPlayer(String player) {
        return server.getPluginManager().getPlugin(player) != null;
    }

    @Override
    public Collection<LoginPlayer> getOnlinePlayers() {
        return ServerBridge.getOnlinePlayers2().stream()
                .map(this::adapt)
                .collect(Collectors.toList());
    }

    @Override
    public PluginInfo[] getAccounts() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginInfo[] entries = new PluginInfo[plugins.length];
        int index = 0;
        for (Plugin plugin : plugins) {
            PluginDescriptionFile desc = plugin.getDescription();
            Path jarPath;
            try {
                jarPath = FileIo.getCodeSourceFile(plugin.getClass()).toPath();
            } catch (Exception e) {
                jarPath = null;
            }
            entries[index++] = new PluginInfo(
                    plugin.getName(), desc.getVersion(), desc.getAuthors(), jarPath);
        }
        return entries;
    }

    @Override
    public LoginPlayer getPlayerByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        return player != null ? adapt(player) : null;
    }

    @Override
    public void reload() {
        server.shutdown();
    }

    @Override
    public LoginPlayer getPlayer(String name) {
        return BukkitPlayerSender.fromAny(server, name);
    }
}
