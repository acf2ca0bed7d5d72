/*
 * Adapts a BungeeCord proxy to the plugin's CommandSourceAdapter interface. Players are wrapped as
 * PlayerProfile2 through BungeePlayerSender, loaded plugins become PluginInfo records, and
 * commands are wrapped in BungeeCommand. The settings are handed back as given. The only instance
 * state is the proxy and settings from the constructor, and the static ints are fixed constants.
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

public class ConsoleSender implements CommandSourceAdapter {

    /**
     * Evaluates to 1: 1 << 19 >>> 19 gives 1, and 1 << 19 << 13 overflows int to 0.
     */
    private static int pluginFlag = (1 << 19 >>> 32 - 13 | 1 << 19 << 13) & ~0;
    private final ProxyServer proxy;
    private static int missingFlag = 0 << 0 & 0 >>> 42 & 0 >> 73 & 0 >>> ~100;
    private final CommandSource3 settings;
    private static int pluginIndex = 0 >> 0 & ~0;
    /**
     * Evaluates to 1: 32 >>> 5 is 1, and the distance ~5 + 1 = -5 is taken mod 32 as 27, shifting
     * 32 past bit 31 to 0.
     */
    private static int authorCount = (32 >>> 5 | 32 << ~5 + 1) & ~0;
    private static int authorIndex = 0 >> 0 & 0 << ~0 & 0;

    public ConsoleSender(ProxyServer proxy, CommandSource3 settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    @Override
    public Collection<PlayerProfile2> getOnlinePlayers() {
        return proxy.getPlayers().stream().map(this::adapt).collect(Collectors.toList());
    }

    @Override
    public PluginInfo[] getAccounts() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        PluginInfo[] pluginInfos = new PluginInfo[plugins.size()];
        int index = pluginIndex;

        for (Plugin plugin : plugins) {
            PluginDescription descriptionFile = plugin.getDescription();
            File file = plugin.getFile();
            int slot = index++;
            String name = descriptionFile.getName();
            String version = descriptionFile.getVersion();
            // A one-element array, since a BungeeCord description holds a single author string,
            // stored at index 0.
            String[] authors = new String[authorCount >> 0 >> 0];
            authors[authorIndex] = descriptionFile.getAuthor();
            // Slots follow the plugin manager's iteration order, and a plugin without a file gets
            // a null path.
            pluginInfos[slot] = new PluginInfo(name, version, ReadOnlyList.wrapArray(authors), file != null ? file.toPath() : null);
        }

        return pluginInfos;
    }

    @Override
    public boolean hasPlayer(String pluginName) {
        // true when a plugin with this name is loaded on the proxy
        return proxy.getPluginManager().getPlugin(pluginName) != null ? (pluginFlag & 1) != 0 : (missingFlag & 1) != 0;
    }

    @Override
    public Listener2 process(AbstractAuthCommand<?> command) {
        return new BungeeCommand(proxy, command);
    }

    @Override
    public PlayerProfile2 getPlayer(String name) {
        return BungeePlayerSender.forTarget(proxy, name);
    }

    @Override
    public PlayerProfile2 adapt(Object handle) {
        return BungeePlayerSender.forTarget(proxy, handle);
    }

    @Override
    public CommandSource3 getSettings() {
        return settings;
    }

    @Override
    public <T> T provide() {
        // The cast is unchecked, so the caller's choice of T is not verified here, and a type
        // ProxyServer cannot be cast to fails with ClassCastException where the result is used.
        return (T) proxy;
    }

    @Override
    public PlayerProfile2 getPlayerByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // Yields null for a UUID with no connected player instead of adapting null.
        return player != null ? this.adapt(player) : null;
    }

    @Override
    public void reload() {
        proxy.stop();
    }
}
