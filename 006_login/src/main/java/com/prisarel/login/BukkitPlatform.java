package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class BukkitPlatform implements PlayerRegistry {

    private final Server server;
    private final CommandSenderAdapter config;

    public BukkitPlatform(Server server, CommandSenderAdapter config) {
        this.server = server;
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getServer() {
        return (T) server;
    }

    @Override
    public Player2 getProfile(String name) {
        return EntityFactory.fromName(server, name);
    }

    @Override
    public Player2 getProfile(Object player) {
        return EntityFactory.fromPlayer(server, player);
    }

    @Override
    public Player2 getProfile(UUID uuid) {
        Player player = server.getPlayer(uuid);
        return player != null ? getProfile(player) : null;
    }

    @Override
    public CommandSenderAdapter getStorage() {
        return config;
    }

    @Override
    public void saveAll() {
        server.shutdown();
    }

    @Override
    public Collection<Player2> getProfiles() {
        return BukkitCompat.getOnlinePlayers2().stream()
                .map(this::getProfile)
                .collect(Collectors.toList());
    }

    @Override
    public PluginInfo3[] toArray() {
        Plugin[] pl = server.getPluginManager().getPlugins();
        PluginInfo3[] plugins = new PluginInfo3[pl.length];
        int i = 0;
        for (Plugin plugin : pl) {
            PluginDescriptionFile description = plugin.getDescription();
            Path path;
            try {
                path = FileUtils.locateClassFile(plugin.getClass()).toPath();
            } catch (Exception e) {
                path = null;
            }
            plugins[i++] = new PluginInfo3(plugin.getName(), description.getVersion(), description.getAuthors(), path);
        }
        return plugins;
    }

    @Override
    public boolean isRegistered(String plugin) {
        return server.getPluginManager().getPlugin(plugin) != null;
    }

    @Override
    public Lifecycle registerCommand(AbstractCommand<?> command) {
        return new CommandRegistrar(server, command);
    }

}
