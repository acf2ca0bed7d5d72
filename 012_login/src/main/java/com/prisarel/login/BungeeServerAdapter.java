package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

public class BungeeServerAdapter implements PlayerManager {

    private final BungeeBootstrap host;
    private final ProxyServer server;

    private final MessageSender2 config;

    @Generated
    public BungeeServerAdapter(BungeeBootstrap host, ProxyServer server, MessageSender2 config) {
        this.host = host;
        this.server = server;
        this.config = config;
    }

    @Override
    public Collection<LoginPlayer> getPlayers() {
        return server.getPlayers().stream().map(this::getPlayer).collect(Collectors.toList());
    }

    @Override
    public @Nullable ProtectedRecord findAccount(String id) {
        Plugin plugin = server.getPluginManager().getPlugin(id);
        if (plugin == null) {
            return null;
        }
        PluginDescription description = plugin.getDescription();
        if (description == null) {
            return null;
        }
        return new ProtectedRecord(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public <T> T getValue() {
        return (T) server;
    }

    @Override
    public void reload() {
        server.stop();
    }

    @Override
    @Generated
    public MessageSender2 getConfig() {
        return config;
    }

    @Override
    public LoginCallback4 getProvider(AbstractCommand3<?> key) {
        return new LoginCommand5(server, key);
    }

    @Override
    public boolean isValidName(String pluginName) {
        return server.getPluginManager().getPlugin(pluginName) != null;
    }

    @Override
    public VersionInfo[] getModules() {
        Collection<Plugin> plugins = server.getPluginManager().getPlugins();
        VersionInfo[] modules = new VersionInfo[plugins.size()];
        int idx = 0;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            modules[idx++] = new VersionInfo(description.getName(), description.getVersion(),
                    ReadOnlyList.of(new String[] {description.getAuthor()}), file != null ? file.toPath() : null);
        }
        return modules;
    }

    @Override
    public LoginPlayer getPlayer(UUID uuid) {
        ProxiedPlayer player = server.getPlayer(uuid);
        return player != null ? getPlayer(player) : null;
    }

    @Override
    public LoginPlayer getPlayer(String name) {
        return PlayerFactory.createPlayer(host, server, name);
    }

    @Override
    public LoginPlayer getPlayer(Object player) {
        return PlayerFactory.createPlayer(host, server, player);
    }

}
