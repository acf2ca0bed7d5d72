/*
 * Adapts a Bukkit Server to ProxyApi, turning player objects and names into AuthPlayer values
 * through BukkitAuthPlayer.getOrCreate and returning the console it was built with.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.Server;

public class BukkitServerAdapter implements ProxyApi {

    final Server server;
    /**
     * Holds the console passed in as messageSender and is returned unchanged by getConsole.
     */
    final PlatformConsole settings;

    public BukkitServerAdapter(Server server, PlatformConsole messageSender) {
        this.server = server;
        this.settings = messageSender;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast, so the caller picks T, and a mismatched type fails only where the result
        // is used.
        return (T) server;
    }

    @Override
    public AuthPlayer toPlayer(Object player) {
        return BukkitAuthPlayer.getOrCreate(server, player);
    }

    @Override
    public LoginCommandContract wrapCommandSender(AbstractMessenger<?> messageSender) {
        return new TaskWrapper(messageSender);
    }

    @Override
    public PlatformConsole getConsole() {
        return settings;
    }

    @Override
    public AuthPlayer getPlayer(String string) {
        return BukkitAuthPlayer.getOrCreate(server, string);
    }

    @Override
    public Collection<AuthPlayer> getAllPlayers() {
        // Each online player goes through toPlayer, so entries come from the same getOrCreate path
        // as single lookups.
        return BukkitPlayers.getOnlinePlayers().stream().map(this::toPlayer).collect(Collectors.toList());
    }

    @Override
    public void shutdown() {
        server.shutdown();
    }
}
