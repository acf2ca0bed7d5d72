/*
 * Adapts a BungeeCord ProxyServer to AccountManager. Plugin lookups go through the proxy's plugin
 * manager. Players are wrapped as AuthPlayer by BungeeConnection.create: findByUuid and
 * getAllAccounts reach it through resolve, and findByName calls it directly. The owning plugin,
 * the proxy and the command sender are fixed by the Lombok-generated constructor and shared by
 * every method.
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
public class BungeePlatform implements AccountManager {

    private final AbstractBungeeLoginPlugin loginPlugin;
    private final ProxyServer proxy;
    private final CommandSender3 commandSender;

    @Override
    public @Nullable LoginRecord findSetting(String name) {
        // Returns null when no plugin has this name or the plugin has no description; otherwise
        // the record carries its name, version and instance.
        Plugin plugin = proxy.getPluginManager().getPlugin(name);
        if (plugin == null) {
            return null;
        }
        PluginDescription description = plugin.getDescription();
        if (description == null) {
            return null;
        }
        return new LoginRecord(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public BoundCommand getRepository(CommandHandler<?> accountRegistry) {
        return new ProxyCommand(proxy, accountRegistry);
    }

    @Override
    public Collection<AuthPlayer> getAllAccounts() {
        // Builds a new list from the players connected at the moment of the call, each wrapped
        // through resolve.
        return proxy.getPlayers().stream().map(this::resolve).collect(Collectors.toList());
    }

    @Override
    public PluginMetadata[] toArray() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized from the collection, and idx fills it in iteration order.
        PluginMetadata[] array = new PluginMetadata[plugins.size()];
        int idx = 0;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            array[idx++] = new PluginMetadata(
                    description.getName(), description.getVersion(),
                    ListUtil.of(new String[] {description.getAuthor()}),
                    file != null ? file.toPath() : null
            );
        }
        return array;
    }

    @Override
    public void save() {
        proxy.stop();
    }

    @Override
    public boolean isRegistered(String name) {
        return proxy.getPluginManager().getPlugin(name) != null;
    }

    @Override
    public AuthPlayer findByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // Returns null when no player with this UUID is online; findByName does no such presence
        // check before calling create.
        return player != null ? resolve(player) : null;
    }

    @Override
    public AuthPlayer findByName(String name) {
        return BungeeConnection.create(loginPlugin, proxy, name);
    }

    @Override
    public AuthPlayer resolve(Object handle) {
        return BungeeConnection.create(loginPlugin, proxy, handle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHandle() {
        // Unchecked cast, so a caller that asks for a type the proxy is not gets a
        // ClassCastException where it uses the result.
        return (T) proxy;
    }

    @Override
    public CommandSender3 getCommandSender() {
        return commandSender;
    }
}
