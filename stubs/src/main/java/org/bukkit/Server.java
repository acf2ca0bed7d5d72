// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/** The running game server, handed to each plugin by the host. */
public interface Server {
    /** A host that fires events or registers listeners gives its own manager here. */
    PluginManager getPluginManager();

    /** The server software's version text, which names the game version it runs. */
    String getVersion();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    String getName();

    String getBukkitVersion();

    /** The online player of exactly this name, or null. */
    Player getPlayerExact(String name);

    void shutdown();

    /** Whether the calling thread is the server's main thread. */
    boolean isPrimaryThread();

    /** An online player whose name is or starts with this name, or null. */
    Player getPlayer(String name);

    /** The online player of this id, or null. */
    Player getPlayer(java.util.UUID id);

    /** Whether the server checks players with the game's session service itself. */
    boolean getOnlineMode();

    Messenger getMessenger();

    Collection<? extends Player> getOnlinePlayers();

    /** Runs the command line as the sender. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    /** The command of this name or alias that a plugin owns, or null. */
    org.bukkit.command.PluginCommand getPluginCommand(String name);

    /** The loaded world of this name, or null. */
    World getWorld(String name);

    /** The port the server listens on. */
    int getPort();

    int getMaxPlayers();

    io.papermc.paper.threadedregions.scheduler.AsyncScheduler getAsyncScheduler();

    io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler getGlobalRegionScheduler();

    java.util.logging.Logger getLogger();

    /** The player of this id, whether online or not. */
    OfflinePlayer getOfflinePlayer(java.util.UUID id);
}
