/*
 * Runs plugin work on the BungeeCord proxy scheduler. Every submit or schedule call wraps the
 * Runnable or Consumer in a new ScheduledJob bound to the one shared PendingWaiter. The job then
 * registers itself with the plugin to run at once, after a delay, or repeatedly. Callers track the
 * task through the returned ScheduledJob, and shutdown cancels the plugin's tasks.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class PluginTaskScheduler implements TaskExecutor {

    private final Plugin plugin;
    /**
     * One registry lasts for the scheduler's lifetime; every ScheduledJob made here is given it,
     * and getExecutor hands out this same instance.
     */
    private final PendingWaiter registry = new PendingWaiter();

    @Override
    public PendingWaiter getExecutor() {
        return registry;
    }

    @Override
    public ScheduledJob submit(boolean longTask, Runnable runnable) {
        return new ScheduledJob(registry, runnable).runAsync2(plugin);
    }

    @Override
    public ScheduledJob submit(boolean longTask, Consumer<SchedulerTask> consumer) {
        return new ScheduledJob(registry, consumer).runAsync2(plugin);
    }

    @Override
    public ScheduledJob scheduleDelayed(boolean longTask, Runnable runnable, long delay, TimeUnit unit) {
        return new ScheduledJob(registry, runnable).scheduleDelayed(plugin, delay, unit);
    }

    @Override
    public ScheduledJob scheduleDelayed(boolean longTask, Consumer<SchedulerTask> consumer, long delay, TimeUnit unit) {
        return new ScheduledJob(registry, consumer).scheduleDelayed(plugin, delay, unit);
    }

    @Override
    public ScheduledJob schedulePeriodic(boolean longTask, Consumer<SchedulerTask> consumer, long initialDelay, long interval, TimeUnit unit) {
        return new ScheduledJob(registry, consumer).scheduleRepeating(plugin, initialDelay, interval, unit);
    }

    @Override
    public ScheduledJob schedulePeriodic(boolean longTask, Runnable runnable, long initialDelay, long interval, TimeUnit unit) {
        return new ScheduledJob(registry, runnable).scheduleRepeating(plugin, initialDelay, interval, unit);
    }

    @Override
    public void shutdown() {
        // Cancels by plugin on the proxy scheduler, so any task registered under this plugin is
        // cancelled, not only the jobs created here.
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
