/*
 * Adapts the BungeeCord proxy scheduler to the LoaderScheduler interface. Each scheduling method
 * wraps its Runnable or Consumer<LoaderFuture> in a new ScheduledJob, binds it to one shared
 * WaitableListenerList, and starts it through one of the job's own scheduling calls with the
 * plugin. The shared list is exposed through getExecutor. Shutdown works through the proxy
 * scheduler rather than the individual jobs.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeTaskScheduler implements LoaderScheduler {

    /**
     * This one instance is passed to every ScheduledJob created here and returned by getExecutor,
     * so all jobs share it.
     */
    private final WaitableListenerList taskGroup = new WaitableListenerList();
    private final Plugin plugin;

    @Override
    public ScheduledJob scheduleRepeatingUnit(Runnable runnable, long delay, long duration, TimeUnit unit) {
        return new ScheduledJob(taskGroup, runnable).scheduleRepeating(plugin, delay, duration, unit);
    }

    @Override
    public ScheduledJob scheduleDelayed(Runnable runnable, long duration, TimeUnit unit) {
        return new ScheduledJob(taskGroup, runnable).scheduleDelayed(plugin, duration, unit);
    }

    @Override
    public ScheduledJob submitTask(Consumer<LoaderFuture> executor) {
        // Runs once right away instead of being scheduled, and is started through the same call as
        // runNow.
        return new ScheduledJob(taskGroup, executor).runAsync2(plugin);
    }

    @Override
    public ScheduledJob submitRepeating(Consumer<LoaderFuture> repeatingTask, long delay, long repeatingDelay, TimeUnit unit) {
        return new ScheduledJob(taskGroup, repeatingTask).scheduleRepeating(plugin, delay, repeatingDelay, unit);
    }

    @Override
    public WaitableListenerList getExecutor() {
        return taskGroup;
    }

    @Override
    public ScheduledJob runNow(Runnable runnable) {
        return new ScheduledJob(taskGroup, runnable).runAsync2(plugin);
    }

    @Override
    public void shutdown() {
        // Cancels by plugin rather than per job, so it also stops proxy tasks that this plugin
        // scheduled outside this class.
        plugin.getProxy().getScheduler().cancel(plugin);
    }

    @Override
    public ScheduledJob submitDelayedUnit(Consumer<LoaderFuture> delayedTask, long duration, TimeUnit unit) {
        return new ScheduledJob(taskGroup, delayedTask).scheduleDelayed(plugin, duration, unit);
    }
}
