// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.scheduler;

/** A task that the server's scheduler runs for a plugin. */
public interface BukkitTask {
    void cancel();
}
