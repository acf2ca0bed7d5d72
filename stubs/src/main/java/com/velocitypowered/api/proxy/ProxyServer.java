// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.scheduler.Scheduler;
import com.velocitypowered.api.util.ProxyVersion;
import net.kyori.adventure.text.Component;

import java.util.Collection;
import java.util.Optional;

/** The running proxy, handed to a plugin by the host. */
public interface ProxyServer {

    EventManager getEventManager();

    CommandManager getCommandManager();

    Scheduler getScheduler();

    ChannelRegistrar getChannelRegistrar();

    ConsoleCommandSource getConsoleCommandSource();

    ProxyVersion getVersion();

    Collection<RegisteredServer> getAllServers();

    Collection<Player> getAllPlayers();

    Optional<Player> getPlayer(String username);
    /** The server the proxy knows by this name. */
    Optional<RegisteredServer> getServer(String name);

    void shutdown();

    void shutdown(Component reason);

    /** The address the proxy listens on. */
    java.net.InetSocketAddress getBoundAddress();

    com.velocitypowered.api.plugin.PluginManager getPluginManager();
}
