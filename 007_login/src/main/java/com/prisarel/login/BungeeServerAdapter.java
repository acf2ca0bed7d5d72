/*
 * Adapts a BungeeCord ProxyServer to the CommandRegistry interface. Plugin lookups and listings go
 * through the proxy's plugin manager. Player lookups by UUID, by name, by object and over the
 * whole online list are turned into AuthPlayer values by PlayerSessionCache, using the stored
 * plugin and proxy. The generated constructor sets all three final fields once, and every method
 * shares them.
 */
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
public class BungeeServerAdapter implements CommandRegistry {

    private final BungeeLoginPlugin dataFolder;
    private final ProxyServer proxy;
    @Getter
    private final ProxyContext pluginManager;

    @Override
    public AuthPlayer getCommandByUuid(UUID uniqueId) {
        ProxiedPlayer player = proxy.getPlayer(uniqueId);
        // A UUID with no player connected to this proxy gives null, and nothing is wrapped.
        return player != null ? getCommandByObject(player) : null;
    }

    @Override
    public @Nullable PluginSummary getCommand(String name) {
        Plugin plugin = proxy.getPluginManager().getPlugin(name);
        if (plugin == null)
            return null;
        PluginDescription description = plugin.getDescription();
        // A plugin without a description is treated like a missing plugin and yields null.
        return description == null ? null : new PluginSummary(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public PluginDescriptor[] getPlugins() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized from the collection before the loop, which fills the slots in
        // iteration order, so i ends equal to the size.
        PluginDescriptor[] nicknames = new PluginDescriptor[plugins.size()];
        int i = 0;
        for (Plugin plugin : plugins) {
            PluginDescription pluginDescription = plugin.getDescription();
            File pluginFile = plugin.getFile();
            int index = i;
            i = index + 1;
            // A Bungee description carries a single author string, so it is wrapped in a
            // one-element array before joining. A plugin with no file gets a null path.
            String[] authors = new String[1];
            authors[0] = pluginDescription.getAuthor();
            nicknames[index] = new PluginDescriptor(pluginDescription.getName(), pluginDescription.getVersion(), StringJoiner.join(authors), pluginFile != null ? pluginFile.toPath() : null);
        }
        return nicknames;
    }

    @Override
    public AuthPlayer getCommandByObject(Object obj) {
        return PlayerSessionCache.wrap(dataFolder, proxy, obj);
    }

    @Override
    public boolean hasCommand(String name) {
        return proxy.getPluginManager().getPlugin(name) != null;
    }

    @Override
    public BoundCommand getCommandByHandler(Handler2<?> handler) {
        return new CommandBridge(proxy, handler);
    }

    @Override
    public Collection<AuthPlayer> getCommands() {
        // Each online player is wrapped separately, and the result is collected into a new list.
        return proxy.getPlayers().stream().map(this::getCommandByObject).collect(Collectors.toList());
    }

    @Override
    public <T> T getHandle() {
        // The caller chooses T, and the raw proxy comes back through an unchecked cast, so T must
        // be ProxyServer or one of its supertypes.
        return (T) proxy;
    }

    @Override
    public AuthPlayer findExactCommand(String name) {
        return PlayerSessionCache.findByName(dataFolder, proxy, name);
    }

    @Override
    public void reload() {
        // Shuts down the proxy server itself, and no state held in this adapter is reset.
        proxy.stop();
    }
}
