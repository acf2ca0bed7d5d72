// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

import org.bukkit.entity.Player;

/** Static access to the running server, which the host sets once at start. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static String getVersion() {
        return server.getVersion();
    }

    public static void shutdown() {
        server.shutdown();
    }

    public static boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static java.util.Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static org.bukkit.plugin.PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static int getMaxPlayers() {
        return server.getMaxPlayers();
    }

    /** The scheduler for tasks off the server's threads (Paper/Folia). */
    public static io.papermc.paper.threadedregions.scheduler.AsyncScheduler getAsyncScheduler() {
        return server.getAsyncScheduler();
    }

    /** The scheduler for tasks on the server's global region (Paper/Folia). */
    public static io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler getGlobalRegionScheduler() {
        return server.getGlobalRegionScheduler();
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }
}
