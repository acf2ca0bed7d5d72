/*
 * Adapts a BungeeCord ProxyServer to the CommandManager2 interface. Player lookups and listings
 * wrap ProxiedPlayer objects through PlayerLookup, plugin queries read the proxy's plugin manager,
 * and commands are wrapped in a LoginCommand bound to the same proxy. The proxy and log sink are
 * fixed at construction. The static int fields only supply constants for the flag tests and the
 * array indexing in listPluginInfo.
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

public class BungeePlatform implements CommandManager2 {

    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so each author
     * array in listPluginInfo has one slot.
     */
    private static int authorSlots = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifts of zero give 0, so the low bit tested in isPluginLoaded is clear and that branch
     * yields false.
     */
    private static int defaultFlag = 0b0 >>> 162 | 0b0 << -162;
    /**
     * 32768 >>> 15 is 1, and 32768 << -16 shifts by 16 into the sign bit, so the low bit is set
     * and this branch yields true.
     */
    private static int pluginFlag = ~~0b1000000000000000 >>> 15 | 0b1000000000000000 << ~15 + 1;
    /**
     * Integer.reverse(0) is 0, so the plugin array is filled from its first slot.
     */
    private static int nextIndex = Integer.reverse(0b0);
    private static int authorIndex = Integer.reverse(0b0);
    private final ProxyServer proxy;
    private final LogSink2 sink;

    public BungeePlatform(ProxyServer proxy, LogSink2 sink) {
        this.proxy = proxy;
        this.sink = sink;
    }

    @Override
    public Player2 findPlayerByName(String name) {
        return PlayerLookup.of(proxy, name);
    }

    @Override
    public Player2 findPlayerByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // Returns null instead of wrapping when the proxy has no player for this UUID.
        return player != null ? wrapPlayer(player) : null;
    }

    @Override
    public boolean isPluginLoaded(String name) {
        // Returns true only when the plugin manager finds a plugin under the given name, and false
        // otherwise.
        return proxy.getPluginManager().getPlugin(name) != null ? (pluginFlag & 0b1) != 0 : (defaultFlag & 0b1) != 0;
    }

    @Override
    public Collection<Player2> listPlayers() {
        // Each connected player is wrapped separately and collected into a new list.
        return proxy.getPlayers().stream()
                .map(this::wrapPlayer)
                .collect(Collectors.toList());
    }

    @Override
    public LogSink2 getSink() {
        return this.sink;
    }

    @Override
    public void shutdown() {
        // Stops the whole proxy, not only this plugin.
        proxy.stop();
    }

    @Override
    public Player2 wrapPlayer(Object object) {
        return PlayerLookup.of(this.proxy, object);
    }

    @Override
    public ConnectionListener wrapCommand(AbstractCommand<?> command) {
        return new LoginCommand(this.proxy, command);
    }

    @Override
    public PluginInfo[] listPluginInfo() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        PluginInfo[] pluginInfo = new PluginInfo[plugins.size()];
        // The index starts at 0 and advances once per plugin, so with three plugins the slots 0, 1
        // and 2 are filled in iteration order.
        int index = nextIndex;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            int targetIndex = index++;
            String[] strs = new String[authorSlots];
            strs[authorIndex] = description.getAuthor();
            // A plugin with no file gets a null path rather than an exception.
            pluginInfo[targetIndex] = new PluginInfo(description.getName(), description.getVersion(), ArrayJoiner.join(strs), file != null ? file.toPath() : null);
        }
        return pluginInfo;
    }

    @Override
    public <T> T getProxy() {
        // Unchecked cast: a caller that asks for a type the proxy is not gets a ClassCastException
        // where the result is assigned.
        return (T) proxy;
    }
}
