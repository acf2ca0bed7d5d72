/*
 * Adapts a Bukkit Server to the AccountRepository contract. Player lookups wrap Bukkit objects
 * into AuthPlayer through BaseSender, passing the NLoginPlugin and server given at construction.
 * Plugin queries read the server's PluginManager and return either a single EncryptedPair or an
 * array of PluginDescriptor records.
 */
package com.prisarel.login;

import java.nio.file.Path;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

@AllArgsConstructor
public class BukkitPlatform implements AccountRepository {

    private final NLoginPlugin registry;
    private final Server server;
    @Getter private final AccountStorage storage;

    @Override
    public Collection<AuthPlayer> getAccounts() {
        // Each object from BukkitCompat.getOnlinePlayers2 goes through create and is collected
        // into a new list.
        return BukkitCompat.getOnlinePlayers2().stream().map(this::create).collect(Collectors.toList());
    }

    @Override
    public AuthPlayer findExact(String name) {
        return BaseSender.byName(registry, server, name);
    }

    @Override
    public AccountQuery findByCriteria(AccountCriteria<?> criteria) {
        return new LoginCommandHandler3(server, criteria);
    }

    @Override
    public boolean hasName(String name) {
        return server.getPluginManager().getPlugin(name) != null;
    }

    @Override
    public <T> T unwrap() {
        // Unchecked cast: the caller picks T, and a type other than Server fails with
        // ClassCastException where the result is assigned.
        return (T) server;
    }

    @Override
    public AuthPlayer create(Object object) {
        return BaseSender.wrap(registry, server, object);
    }

    @Override
    public AuthPlayer findByUuid(UUID uuid) {
        Player player = server.getPlayer(uuid);
        // Returns null when Bukkit knows no player with that UUID.
        return player != null ? create(player) : null;
    }

    @Override
    @Nullable
    public EncryptedPair findByName(String name) {
        Plugin plugin = server.getPluginManager().getPlugin(name);
        if (plugin == null) return null;

        PluginDescriptionFile description = plugin.getDescription();
        // A plugin without a description still yields a pair, just with a null version.
        return new EncryptedPair(plugin.getName(), description != null ? description.getVersion() : null, plugin);
    }

    @Override
    public void save() {
        server.shutdown();
    }

    @Override
    public PluginDescriptor[] getEntries() {
        Plugin[] plugins = server.getPluginManager().getPlugins();
        PluginDescriptor[] result = new PluginDescriptor[plugins.length];
        int i = 0;

        for (Plugin plugin : plugins) {
            PluginDescriptionFile description = plugin.getDescription();
            Path path;
            try {
                path = FileIoUtils.getClassLocation(plugin.getClass()).toPath();
            } catch (Exception ignored) {
                // A plugin whose class location cannot be resolved still gets an entry with a null
                // path, so the array keeps one slot per plugin in PluginManager order.
                path = null;
            }

            result[i++] = new PluginDescriptor(plugin.getName(), description.getVersion(), description.getAuthors(), path);
        }
        return result;
    }

}
