/*
 * Adapts the plugin's scheduler interface to the Velocity loader. Every schedule overload wraps
 * its Runnable or PluginModule consumer in a new ScheduledTaskHolder and asks the loader to run it
 * now, after a delay or repeatedly, then returns that holder.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import lombok.AllArgsConstructor;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@AllArgsConstructor
public class VelocityScheduler implements TaskScheduler {

    private final VelocityLoader loader;

    /**
     * forceSync is not used by any overload here, so a task takes the same loader path whether or
     * not a synchronous run is asked for.
     */
    @Override
    public ScheduledTaskHolder schedule(boolean forceSync, Runnable task) {
        return new ScheduledTaskHolder(task).scheduleNow(loader);
    }

    /**
     * Delay and unit go to the holder unchanged; any conversion is left to ScheduledTaskHolder.
     */
    @Override
    public ScheduledTaskHolder schedule(boolean forceSync, Runnable task, long delay, TimeUnit timeUnit) {
        return new ScheduledTaskHolder(task).scheduleDelayed(loader, delay, timeUnit);
    }

    @Override
    public ScheduledTaskHolder schedule(boolean forceSync, Runnable task, long delay, long period, TimeUnit timeUnit) {
        return new ScheduledTaskHolder(task).scheduleRepeating(loader, delay, period, timeUnit);
    }

    /**
     * Consumer tasks follow the same three paths as Runnable tasks, differing only in the holder
     * constructor used.
     */
    @Override
    public ScheduledTaskHolder schedule(boolean forceSync, Consumer<PluginModule> task) {
        return new ScheduledTaskHolder(task).scheduleNow(loader);
    }

    @Override
    public ScheduledTaskHolder schedule(boolean forceSync, Consumer<PluginModule> task, long delay, TimeUnit timeUnit) {
        return new ScheduledTaskHolder(task).scheduleDelayed(loader, delay, timeUnit);
    }

    @Override
    public ScheduledTaskHolder schedule(boolean forceSync, Consumer<PluginModule> task, long delay, long period, TimeUnit timeUnit) {
        return new ScheduledTaskHolder(task).scheduleRepeating(loader, delay, period, timeUnit);
    }

    @Override
    public void shutdown() {
        // nothing to do here.
    }
}
