// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.scheduler;

/** A task that schedules itself on the server's scheduler. */
public abstract class BukkitRunnable implements Runnable {
}
