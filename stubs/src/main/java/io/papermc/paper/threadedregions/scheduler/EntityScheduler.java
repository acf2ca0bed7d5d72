// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

/**
 * Runs a plugin's tasks on the region that holds one entity (Folia); delays are in ticks. Each call
 * returns null when the entity is gone, and retired runs if the entity goes before the task.
 */
public interface EntityScheduler {
    ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired);

    ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks);

    ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks,
                                 long periodTicks);
}
