/*
 * Schedules Runnable and Consumer work on a VelocityLoader by wrapping each in a new
 * DelayedLoaderTask that shares one WaitableListenerList, with each method choosing plain, delayed
 * or repeating scheduling. Because scheduler is initialized inline, the Lombok constructor takes
 * only the loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoaderTaskScheduler2 implements TaskScheduler {

    /**
     * Shared by every task this instance creates and returned by getExecutor, so tasks and callers
     * work with the same list.
     */
    private final WaitableListenerList scheduler = new WaitableListenerList();

    private final VelocityLoader loader;

    @Override
    public DelayedLoaderTask submitTask(Consumer<ConnectionHandler> consumer) {
        // The Consumer and Runnable variants differ only in the DelayedLoaderTask constructor
        // used; submitTask and runNow both go through schedule2 with no timing arguments.
        return new DelayedLoaderTask(scheduler, consumer).schedule2(loader);
    }

    @Override
    public DelayedLoaderTask submitRepeating(Consumer<ConnectionHandler> consumer, long delay, long period, TimeUnit unit) {
        return new DelayedLoaderTask(scheduler, consumer).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public DelayedLoaderTask submitDelayedUnit(Consumer<ConnectionHandler> consumer, long delay, TimeUnit unit) {
        return new DelayedLoaderTask(scheduler, consumer).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public DelayedLoaderTask scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return new DelayedLoaderTask(scheduler, runnable).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public DelayedLoaderTask runNow(Runnable runnable) {
        return new DelayedLoaderTask(scheduler, runnable).schedule2(loader);
    }

    @Override
    public void shutdown() {
        // getTasks is not declared in this class, so it comes from TaskScheduler; each task it
        // yields is treated as a ConnectionHandler and has start called on it.
        getTasks().forEach(ConnectionHandler::start);
    }

    @Override
    public DelayedLoaderTask scheduleRepeatingUnit(Runnable runnable, long delay, long period, TimeUnit unit) {
        return new DelayedLoaderTask(scheduler, runnable).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public WaitableListenerList getExecutor() {
        return scheduler;
    }
}
