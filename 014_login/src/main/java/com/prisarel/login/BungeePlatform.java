/*
 * Adapts a BungeeCord ProxyServer to the ConfigStore interface: player lookups go through
 * BungeePlayer.find, plugin data comes from the proxy's plugin manager, and each command gets a
 * ProxyLoginCommand handler. The proxy and the CommandSenderAdapter are fixed at construction and
 * shared by every call, and nothing else is stored, so each query reads the proxy's live state.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

public class BungeePlatform implements ConfigStore {

    private final ProxyServer proxy;
    private final CommandSenderAdapter config;

    public BungeePlatform(ProxyServer proxy, CommandSenderAdapter config) {
        this.proxy = proxy;
        this.config = config;
    }

    @Override
    public Player3 getPlayerByName(String nick) {
        return BungeePlayer.find(proxy, nick);
    }

    @Override
    public Collection<Player3> getOnlinePlayers() {
        // Builds a new list on each call from the proxy's current players, wrapping each one
        // through wrapPlayer.
        return proxy.getPlayers().stream().map(this::wrapPlayer).collect(Collectors.toList());
    }

    @Override
    public ProductInfo[] getPlugins0() {
        Plugin[] plugins = proxy.getPluginManager().getPlugins().toArray(new Plugin[0]);
        ProductInfo[] infos = new ProductInfo[plugins.length];
        int index = 0;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            // A plugin with no backing file gets a null path instead of failing, and its single
            // author string is wrapped as a list view.
            infos[index++] = new ProductInfo(description.getName(), description.getVersion(), ReadOnlyListView.of(description.getAuthor()), file != null ? file.toPath() : null);
        }
        return infos;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getProxy() {
        // The cast is unchecked: the caller picks T, and asking for a type the ProxyServer is not
        // fails with ClassCastException where the result is assigned.
        return (T) proxy;
    }

    @Override
    public void stop() {
        proxy.stop();
    }

    @Override
    public Player3 wrapPlayer(Object player) {
        return BungeePlayer.find(proxy, player);
    }

    @Override
    public CommandSenderAdapter getConfig() {
        return config;
    }

    @Override
    public boolean hasPlugin(String plugin) {
        // The shift-built constants evaluate to 1 and 0, so the result reduces to whether the
        // plugin manager knows a plugin by that exact name.
        return proxy.getPluginManager().getPlugin(plugin) != null && (PLUGIN_FOUND & 1) != 0 || (PLUGIN_MISSING & 1) != 0;
    }

    @Override
    public Player3 getPlayerByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // Returns null, not a wrapper, when no connected player has that UUID.
        return player != null ? wrapPlayer(player) : null;
    }

    @Override
    public ActionHandler createHandler(AbstractCommand<?> command) {
        return new ProxyLoginCommand(proxy, command);
    }

    private static final int PLUGIN_FOUND = 2048 >>> 235 | 2048 << -235;
    private static final int PLUGIN_MISSING = 0 >>> 258 | 0 << -258;
}
