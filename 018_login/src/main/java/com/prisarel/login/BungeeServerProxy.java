package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

@RequiredArgsConstructor
public class BungeeServerProxy implements SenderProvider {
    private final ProxyServer proxy;
    private final LogSink2 config;

    @Override
    public void reload() {
        proxy.stop();
    }

    @Override
    public boolean isRegistered(String pluginName) {
        boolean registered = proxy.getPluginManager().getPlugin(pluginName) != null;

        return registered;
    }

    @Override
    public Player2 resolve(Object rawPlayer) {
        return SessionRegistry.find(proxy, rawPlayer);
    }

    @Override
    public ProductInfo2[] getPlayersArray() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        int index = 0;
        ProductInfo2[] array = new ProductInfo2[plugins.size()];
        for (Plugin plugin : plugins) {
            PluginDescription desc = plugin.getDescription();

            File file = plugin.getFile();
            array[index++] = new ProductInfo2(desc.getName(), desc.getVersion(), JsonUtil.fromArray(new String[] {desc.getAuthor()}), file != null ? file.toPath() : null);
        }
        return array;
    }

    @Override
    public LogSink2 getSettings() {
        return this.config;
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    public Collection<Player2> getAllPlayers() {
        return proxy.getPlayers().stream().map(p -> resolve(p)).collect(Collectors.toList());
    }

    @Override
    public Player2 getByName(String name) {
        return SessionRegistry.find(proxy, name);
    }

    @Override
    public TaskHandle createTask(CommandBuilder<?> cmd) {
        return new BungeeTaskHandle(proxy, cmd);
    }

    @Override
    public <T> T unwrap() {
        return (T) proxy;
    }

    @Override
    public Player2 findByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);

        return player != null ? resolve(player) : null;
    }
}
