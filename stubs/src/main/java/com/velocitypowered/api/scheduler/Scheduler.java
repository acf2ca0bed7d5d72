// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.scheduler;

/** Runs plugins' tasks. */
public interface Scheduler {

    TaskBuilder buildTask(Object plugin, Runnable runnable);

    /** Sets when a task runs, then schedules it. */
    interface TaskBuilder {

        TaskBuilder delay(long time, java.util.concurrent.TimeUnit unit);

        TaskBuilder repeat(long time, java.util.concurrent.TimeUnit unit);

        ScheduledTask schedule();
    }
}
