/*
 * Carries out LoaderScheduler requests on a BukkitLoader by wrapping each submitted Consumer or
 * Runnable in a new PluginTask2 and starting it right away, after a delay, or on repeat. Every
 * task gets the same async flag and the one shared TaskState. shutdown cancels tasks through the
 * loader rather than through that state.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor public class BukkitLoaderScheduler implements LoaderScheduler {

    private final BukkitLoader loader;
    /**
     * Fixed per scheduler and copied into every PluginTask2, so one instance schedules either all
     * of its tasks async or none of them.
     */
    private final boolean async;
    /**
     * Handed to every task this scheduler creates; getExecutor returns this same instance.
     */
    private final TaskState tasks = new TaskState();

    @Override
    public void shutdown() {
        // Cancels by loader, not by the TaskState, so the call goes through the loader's own
        // tasks.
        PluginTask2.cancelAll(loader);
    }

    @Override
    public TaskState getExecutor() {
        return tasks;
    }

    @Override
    public LoaderFuture submitTask(final Consumer<LoaderFuture> task) {
        PluginTask2 e2mcTask = new PluginTask2(async, tasks, task);
        return e2mcTask.start(loader);
    }

    @Override
    public LoaderFuture submitDelayedUnit(final Consumer<LoaderFuture> task, long time, TimeUnit unit) {
        PluginTask2 e2mcTask = new PluginTask2(async, tasks, task);
        return e2mcTask.startDelayed(loader, time, unit);
    }

    @Override
    public LoaderFuture submitRepeating(final Consumer<LoaderFuture> task, long timeFromNowToBeExecuted, long timeFromNowOnwards, TimeUnit unit) {
        PluginTask2 e2mcTask = new PluginTask2(async, tasks, task);
        return e2mcTask.startRepeating(loader, timeFromNowToBeExecuted, timeFromNowOnwards, unit);
    }

    @Override
    public LoaderFuture scheduleDelayed(final Runnable runnable, long timeFromNowToBeExecuted, TimeUnit unit) {
        PluginTask2 e2mcTask = new PluginTask2(async, tasks, runnable);
        return e2mcTask.startDelayed(loader, timeFromNowToBeExecuted, unit);
    }

    @Override
    public LoaderFuture scheduleRepeatingUnit(final Runnable runnable, long timeFromNowToBeExecuted, long timeFromNowOnwards, TimeUnit unit) {
        PluginTask2 e2mcTask = new PluginTask2(async, tasks, runnable);
        return e2mcTask.startRepeating(loader, timeFromNowToBeExecuted, timeFromNowOnwards, unit);
    }

    @Override
    public LoaderFuture runNow(Runnable runnable) {
        PluginTask2 e2mcTask = new PluginTask2(async, tasks, runnable);
        return e2mcTask.start(loader);
    }
}
