// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package io.papermc.paper.threadedregions.scheduler;

/** A task given to one of the server's schedulers (Folia). */
public interface ScheduledTask {
    /** Stops the task from running again. */
    void cancel();
}
