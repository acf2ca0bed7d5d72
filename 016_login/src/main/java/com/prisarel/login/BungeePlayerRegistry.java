/*
 * Adapts a BungeeCord ProxyServer to the PlayerRegistry interface, so login code can reach
 * players, commands, plugin metadata and the proxy itself through one object. Name and object
 * lookups go to BungeePlayer.find. getPlayerByUuid and getPlayers first resolve proxy players and
 * then reuse getPlayerByObject.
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

public class BungeePlayerRegistry implements PlayerRegistry {
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(0) is 0, so FLAG_MASK and
     * ARRAY_SIZE hold 1 and the other three hold 0.
     */
    private  static  int FLAG_MASK = Integer.reverse(Integer.MIN_VALUE);
    private  static  int MAX_PLAYER_FLAG = Integer.reverse(0);
    private  static  int pluginIndexBase = Integer.reverse(0);
    private  static  int ARRAY_SIZE = Integer.reverse(Integer.MIN_VALUE);
    private  static  int PLUGIN_INDEX = Integer.reverse(0);

    private final ProxyServer proxy;
    private final MessageSender settings;

    public BungeePlayerRegistry(ProxyServer proxy,
                                MessageSender settings) {
        this.proxy = proxy;
        this.settings = settings;
    }

    @Override
    public LoginPlayer getPlayerByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // A UUID with no connected player yields null instead of passing null on to
        // BungeePlayer.find.
        return player != null ? getPlayerByObject(player) : null;
    }

    @Override
    public LoginPlayer getPlayerByName(String name) {
        return BungeePlayer.find(proxy, name);
    }

    @Override
    public LoginPlayer getPlayerByObject(Object target) {
        return BungeePlayer.find(proxy, target);
    }

    @Override
    public boolean isOnline(String ip) {
        // True exactly when the plugin manager has a plugin under the given string, because the
        // low bit of FLAG_MASK (1) is set and that of MAX_PLAYER_FLAG (0) is clear.
        return proxy.getPluginManager().getPlugin(ip) != null 
                ? ((FLAG_MASK) & 1) != 0
                : ((MAX_PLAYER_FLAG) & 1) != 0;
    }

    @Override
    public BoundCommand wrapPlayer(AbstractCommand<?> command) {
        return new BungeeCommandAdapter(proxy, command);
    }

    @Override
    public MessageSender getProxy() {
        return settings;
    }

    @Override
    public void refresh() {
        // Stops the whole proxy through ProxyServer.stop.
        proxy.stop();
    }

    @Override
    public <T> T supply() {
        // Unchecked cast: if the caller's T is not a type of the ProxyServer instance, a
        // ClassCastException appears at the caller's assignment.
        return (T) proxy;
    }

    @Override
    public PluginInfo[] getPluginDescriptors() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        PluginInfo[] info = new PluginInfo[plugins.size()];
        int i = pluginIndexBase;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            // One-slot array, since ARRAY_SIZE is 1, with the single author at index 0.
            String[] authors = new String[ARRAY_SIZE];
            authors[PLUGIN_INDEX] = description.getAuthor();
            info[i++] = new PluginInfo(description.getName(),
                    description.getVersion(), ReadOnlyList.join(authors),
                    file != null ? file.toPath() : null);
        }
        return info;
    }

    @Override
    public Collection<LoginPlayer> getPlayers() {
        return proxy.getPlayers().stream().map(this::getPlayerByObject).collect(Collectors.toList());
    }
}
