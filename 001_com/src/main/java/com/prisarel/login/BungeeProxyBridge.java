/*
 * Adapts a BungeeCord ProxyServer to the PlayerRegistry interface. Player lookups go through
 * PlayerFactory with the settings plugin and the proxy, and plugin queries go to the proxy's
 * plugin manager. The three final fields are set by the Lombok constructor, and the data store is
 * returned as is by getOnlinePlayers.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

@RequiredArgsConstructor
public class BungeeProxyBridge implements PlayerRegistry {

    private final AbstractBungeeLoginPlugin settings;
    private final ProxyServer proxy;
    private final CommandSource2 dataStore;

    @Override
    public <T> T getValue() {
        // Unchecked cast: the caller chooses T, so asking for anything but a ProxyServer fails
        // with a ClassCastException at the caller's assignment.
        return (T) proxy;
    }

    @Override
    public Player2 get2(Object handle) {
        return PlayerFactory.fromHandle(settings, proxy, handle);
    }

    @Override
    public CachedSession getByEvent(AbstractCommandDispatcher<?> dispatcher) {
        return new ProxyCommand(proxy, dispatcher);
    }

    @Override
    public Player2 findExact(String pattern) {
        return PlayerFactory.fromName(settings, proxy, pattern);
    }

    @Override
    @Nullable
    public UserSession lookup(String name) {
        // Returns null when no plugin has this name or it has no description; otherwise it wraps
        // the name, version and plugin.
        Plugin plugin = proxy.getPluginManager().getPlugin(name);
        if (plugin == null) {
            return null;
        }
        PluginDescription description = plugin.getDescription();
        if (description == null) {
            return null;
        }
        return new UserSession(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public CommandSource2 getOnlinePlayers() {
        return dataStore;
    }


    @Override
    public boolean isRegistered(String name) {
        return proxy.getPluginManager().getPlugin(name) != null;
    }

    @Override
    public void refresh() {
        // Calls stop on the proxy, which shuts the proxy down rather than reloading anything.
        proxy.stop();
    }

    @Override
    public Player2 findByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // Null when no player with this UUID is online, so callers must check the result.
        return player != null ? get2(player) : null;
    }

    @Override
    public Collection<Player2> getPlayers() {
        // Builds a new list on each call by wrapping every online player through get2.
        return proxy.getPlayers().stream()
                .map(this::get2)
                .collect(Collectors.toList());
    }

    @Override
    public BuildInfo[] getAllArray() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized from the collection and filled by index i, so three plugins fill
        // slots 0 to 2; the author becomes a one-element list, and the path is null when a plugin
        // has no file.
        BuildInfo[] information = new BuildInfo[plugins.size()];
        int i = 0;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            // plugin information
            information[i++] = new BuildInfo(
                    description.getName(),
                    description.getVersion(),
                    ArrayToList.toList(new String[]{description.getAuthor()}),
                    file != null ? file.toPath() : null);
        }
        return information;
    }

}
