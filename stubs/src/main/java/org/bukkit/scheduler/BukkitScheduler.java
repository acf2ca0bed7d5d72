// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs plugins' tasks on the server. */
public interface BukkitScheduler {
    void cancelTasks(Plugin plugin);

    /** Runs the task on the server's main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Runs the task on the main thread after the delay, in ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    /** Runs the task on the main thread after the delay, then every period, in ticks. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
