package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

@AllArgsConstructor
public class BungeeProxyAdapter implements SchedulerHandle {
    private final AbstractBungeePlugin context;
    private final ProxyServer proxy;

    @Getter
    private final CommandFacade settings;

    @Override
    public Sender findByObject(Object nativeSender) {
        return PlayerLookup.findByObject(context, proxy, nativeSender);
    }

    @Override
    public <T> T getProxy() {
        return (T) proxy;
    }

    @Override
    public Sender findByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        return player != null ? findByObject(player) : null;
    }

    @Override
    public Sender findByName(String name) {
        return PlayerLookup.findByName(context, proxy, name);
    }

    @Override
    public Collection<Sender> getAll() {
        return proxy.getPlayers().stream().map(this::findByObject).collect(Collectors.toList());
    }

    @Override
    public BuildInfo[] toArray() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        BuildInfo[] pluginInfos = new BuildInfo[plugins.size()];
        int idx = 0;
        for (Plugin plugin : plugins) {
            PluginDescription desc = plugin.getDescription();
            File file = plugin.getFile();
            pluginInfos[idx++] = new BuildInfo(desc.getName(), desc.getVersion(), WrappedList.of(desc.getAuthor()), file != null ? file.toPath() : null);
        }

        return pluginInfos;
    }

    @Override
    @Nullable
    public ResourceStore findExtra(String name) {
        Plugin p = proxy.getPluginManager().getPlugin(name);
        if (p == null) {
            return null;
        }

        PluginDescription description = p.getDescription();
        if (description == null) {
            return null;
        }

        return new ResourceStore(description.getName(), description.getVersion(), p);
    }

    @Override
    public void reload() {
        proxy.stop();
    }

    @Override
    public CachedCommand register(CommandSettings<?> commandSettings) {
        return new BungeeCommandAdapter(proxy, commandSettings);
    }

    @Override
    public boolean contains(String name) {
        return proxy.getPluginManager().getPlugin(name) != null;
    }
}
