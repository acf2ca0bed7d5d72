/*
 * Adapts a BungeeCord ProxyServer to the PlayerRegistry interface, answering player and plugin
 * queries by reading the proxy's player list and plugin manager on each call. Player lookups in
 * getAll, getByUuid, findExact and getPlayer all go through BungeePlayer.find with the bootstrap
 * and the proxy, so every AuthPlayer is built the same way. The static int fields hold fixed
 * values that contains and getEntries read.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

/**
 * BungeeCord implementation of {@link PlayerRegistry}.
 */
@RequiredArgsConstructor
public class BungeeServerAdapter implements PlayerRegistry {

    private final BungeeBootstrap dataFolder;
    private final ProxyServer proxy;
    @Getter private final MessageListener config;
    /**
     * Both operands are zero, so this evaluates to 0 and getEntries fills the array from slot 0.
     */
    private static int pluginIndex = 0 >>> 103 | 0 << ~103 + 1;
    /**
     * Integer.reverse moves the single high bit of MIN_VALUE to bit 0, giving 1, so contains
     * reports true when the plugin exists.
     */
    private static int enabledFlags = Integer.reverse(Integer.MIN_VALUE);
    private static int authorIndex;
    /**
     * The mask with 0 makes this 0, so contains reports false for an unknown plugin name.
     */
    private static int disabledFlags = (1 >>> 255 | 1 << ~255 + 1) & 0;
    private static int authorLength = 1;

    @Override
    public @Nullable MessageTemplate getPlugin(String name) {
        // Returns null both when no plugin has this name and when it has no description; otherwise
        // it wraps the name, the version and the plugin instance.
        Plugin plugin = proxy.getPluginManager().getPlugin(name);
        if (plugin == null)
            return null;

        PluginDescription description = plugin.getDescription();
        if (description == null)
            return null;

        return new MessageTemplate(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public Collection<AuthPlayer> getAll() {
        return proxy.getPlayers().stream().map(this::getPlayer).collect(Collectors.toList());
    }

    @Override
    public void reload() {
        proxy.stop();
    }

    @Override
    public AuthPlayer getByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        return player != null ? getPlayer(player) : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        // Unchecked cast: the proxy is returned as whatever T the caller expects, so a wrong T
        // fails with ClassCastException where the result is used, not here.
        return (T) proxy;
    }

    @Override
    public boolean contains(String name) {
        return proxy.getPluginManager().getPlugin(name) != null ? (enabledFlags & 1) != 0 : (disabledFlags & 1) != 0;
    }

    @Override
    public PluginInfo[] getEntries() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized once from the collection and filled in iteration order from slot 0
        // upwards; with three plugins the slots are 0, 1 and 2.
        PluginInfo[] infos = new PluginInfo[plugins.size()];
        int index = BungeeServerAdapter.pluginIndex;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            int slot = index++;
            // authorLength is 1 and authorIndex defaults to 0, so each entry gets a one-element
            // array holding the description's single author string.
            String[] authors = new String[authorLength];
            authors[authorIndex] = description.getAuthor();
            // A plugin with no file still gets an entry, with a null path.
            infos[slot] = new PluginInfo(description.getName(), description.getVersion(), AccountListFactory.of(authors), file != null ? file.toPath() : null);
        }
        return infos;
    }

    @Override
    public AuthPlayer findExact(String name) {
        return BungeePlayer.find(dataFolder, proxy, name);
    }

    @Override
    public CommandLifecycle createCommand(CommandDelegate<?> command) {
        return new BungeeCommand(proxy, command);
    }

    @Override
    public AuthPlayer getPlayer(Object player) {
        return BungeePlayer.find(dataFolder, proxy, player);
    }
}
