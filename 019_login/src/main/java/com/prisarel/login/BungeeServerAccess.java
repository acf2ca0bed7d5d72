/*
 * Adapts a BungeeCord proxy to the PlayerRepository interface. Player lookups go through
 * PlayerFactory with the injected playerLookup, plugin queries go through the proxy's plugin
 * manager, and command wrappers are built as ProxyLoginCommand objects. The static int fields are
 * set once when the class loads and act only as constants for contains and toArray. The
 * Lombok-generated constructor takes playerLookup, proxy and session, in their declaration order.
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
import net.md_5.bungee.api.plugin.PluginDescription;

@RequiredArgsConstructor
public class BungeeServerAccess implements PlayerRepository {

    private static int pluginIndexBase;
    private static int flagsB;
    private static int authorCount;
    private static int authorIndex;
    /**
     * Integer.reverse moves the sign bit down to bit 0, so this is 1, and contains reads its low
     * bit as true.
     */
    private static int flagsA = Integer.reverse(Integer.MIN_VALUE);
    private final LoginPlugin2 playerLookup;

    private final ProxyServer proxy;
    @Getter
    private final MessageSender session;

    static {
        // The values are fixed: reverse(0) is 0, and pluginIndexBase and authorIndex both come to
        // 0. authorCount is 1 because shift distances use only their low five bits: 256>>>200 is
        // 256>>>8, which is 1, and 256<<-200 is 256<<24, which overflows to 0.
        flagsB = Integer.reverse(0);
        pluginIndexBase = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        authorCount = 256 >>> 200 | 256 << -200;
        authorIndex = 0 >>> 81 | 0 << ~81 + 1;
    }

    @Override
    public PlatformCommand getByClass(ClassRef<?> ref) {
        return new ProxyLoginCommand(proxy, ref);
    }

    @Override
    @Nullable
    public Plugin3 findAccount(String name) {
        // Returns null if no plugin has this name, or if that plugin has no description.
        net.md_5.bungee.api.plugin.Plugin plugin = proxy.getPluginManager().getPlugin(name);
        if (plugin == null) {
            return null;
        }

        PluginDescription description = plugin.getDescription();
        if (description == null) {
            return null;
        }

        return new Plugin3(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public Collection<Player2> getAll() {
        // Each online player is mapped through getByObject into a newly collected list.
        return proxy.getPlayers().stream().map(this::getByObject).collect(Collectors.toList());
    }

    @Override
    public Player2 findByName(String name) {
        return PlayerFactory.forName(playerLookup, proxy, name);
    }

    @Override
    public Player2 getByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // Gives null when no online player has this UUID.
        return player != null ? getByObject(player) : null;
    }

    @Override
    public Player2 getByObject(Object object) {
        return PlayerFactory.forObject(playerLookup, proxy, object);
    }

    @Override
    public <T> T getServer() {
        // This is an unchecked cast. The caller's target type must accept a ProxyServer, or a
        // ClassCastException occurs where the result is assigned.
        return (T) proxy;
    }

    @Override
    public boolean contains(String name) {
        // Returns true when the plugin manager knows the name, because the low bit of flagsA is 1,
        // and false otherwise, because flagsB is 0.
        return proxy.getPluginManager().getPlugin(name) != null ? (flagsA & 1) != 0 : (flagsB & 1) != 0;
    }

    @Override
    public void reload() {
        proxy.stop();
    }

    @Override
    public PluginDescriptor[] toArray() {
        Collection<net.md_5.bungee.api.plugin.Plugin> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized once from the collection, and i starts at pluginIndexBase, which is
        // 0.
        PluginDescriptor[] array = new PluginDescriptor[plugins.size()];
        int i = pluginIndexBase;
        for (net.md_5.bungee.api.plugin.Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            // authors has length authorCount (1), and its only slot, authorIndex 0, holds the
            // description's single author string.
            String[] authors = new String[authorCount];
            authors[authorIndex] = description.getAuthor();
            // The path is null when the plugin has no backing file.
            array[i++] = new PluginDescriptor(description.getName(), description.getVersion(),
                    WrappedList.of(authors), file != null ? file.toPath() : null);
        }
        return array;
    }
}
