/*
 * Adapts a BungeeCord ProxyServer to ConsoleCommandManager. Plugin queries go through the proxy's
 * plugin manager, and player lookups are resolved by AccountCache using the injected loader and
 * the proxy. Commands are created bound to the proxy. All three fields are final and set through
 * the generated constructor.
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

@RequiredArgsConstructor
public class BungeePlatform implements ConsoleCommandManager {

    private final AbstractBungeeLoader playerFactory;
    private final ProxyServer proxy;
    @Getter private final Logger3 settings;

    @Override
    public void reload() {
        // Reload is done by stopping the whole proxy; nothing is rebuilt here.
        proxy.stop();
    }

    @Override
    public <T> T provide() {
        // Unchecked cast: if the caller's T is not ProxyServer or a supertype, the
        // ClassCastException surfaces at the caller's assignment.
        return (T) proxy;
    }

    @Override
    public boolean isRegistered(String pluginName) {
        return proxy.getPluginManager().getPlugin(pluginName) != null;
    }

    @Override
    public ReleaseInfo[] getEntries() {
        Collection<Plugin> plugins = proxy.getPluginManager().getPlugins();
        // The array is sized from the collection once, and i fills it in iteration order, so for
        // three plugins it holds indexes 0 to 2.
        ReleaseInfo[] infos = new ReleaseInfo[plugins.size()];
        int i = 0;
        for (Plugin plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            File file = plugin.getFile();
            // Only the single author string is wrapped into a list, and a plugin with no file gets
            // a null path.
            infos[i++] = new ReleaseInfo(description.getName(), description.getVersion(), ListFactory.fromArray(new String[]{description.getAuthor()}), file != null ? file.toPath() : null);
        }
        return infos;
    }

    @Override
    @Nullable
    public ComposedText findRecord(String creditsName) {
        Plugin plugin = proxy.getPluginManager().getPlugin(creditsName);
        if (plugin == null) {
            return null;
        }

        PluginDescription description = plugin.getDescription();
        // A plugin without a description is treated like a missing one.
        if (description == null) {
            return null;
        }
        return new ComposedText(description.getName(), description.getVersion(), plugin);
    }

    @Override
    public AccountData2 find(Object sender) {
        return AccountCache.forSender(playerFactory, proxy, sender);
    }

    @Override
    public AccountData2 findByName(String name) {
        return AccountCache.forName(playerFactory, proxy, name);
    }

    @Override
    public AccountData2 findByUuid(UUID uuid) {
        ProxiedPlayer player = proxy.getPlayer(uuid);
        // An offline or unknown UUID returns null rather than an account.
        return player != null ? find(player) : null;
    }

    @Override
    public Collection<AccountData2> getAccounts() {
        // Builds a fresh list of the players online at call time, each resolved through find.
        return proxy.getPlayers().stream().map(this::find).collect(Collectors.toList());
    }

    @Override
    public BoundCommand create(PluginContext2<?> context) {
        return new ProxyLoginCommand(proxy, context);
    }
}
