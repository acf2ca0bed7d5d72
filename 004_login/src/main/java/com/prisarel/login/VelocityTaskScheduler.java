/*
 * Schedules plugin work through the Velocity loader. Every method wraps the given Runnable or
 * Consumer in a new ScheduledLoaderTask tied to one shared TaskRegistry, then hands that task to
 * the loader to run once, after a delay, or repeatedly. The consumer variants take a callback that
 * receives a ScheduledTask2. Shutdown cancels each task that getPending reports.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityTaskScheduler implements SchedulerApi {

    private final VelocityLoader loader;
    /**
     * One registry per scheduler. It is given to every task built here, and getExecutor returns
     * this same instance.
     */
    private final TaskRegistry registry = new TaskRegistry();

    @Override
    public ScheduledLoaderTask scheduleConsumer(Consumer<ScheduledTask2> consumer, long delay, TimeUnit unit) {
        return new ScheduledLoaderTask(registry, consumer).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledLoaderTask scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return new ScheduledLoaderTask(registry, runnable).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledLoaderTask scheduleConsumerRepeating(Consumer<ScheduledTask2> consumer, long delay, long period, TimeUnit unit) {
        return new ScheduledLoaderTask(registry, consumer).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledLoaderTask scheduleRepeating(Runnable runnable, long delay, long period, TimeUnit unit) {
        return new ScheduledLoaderTask(registry, runnable).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledLoaderTask submitConsumer(Consumer<ScheduledTask2> consumer) {
        return new ScheduledLoaderTask(registry, consumer).schedule2(loader);
    }

    @Override
    public ScheduledLoaderTask submit(Runnable runnable) {
        return new ScheduledLoaderTask(registry, runnable).schedule2(loader);
    }

    @Override
    public void shutdown() {
        // Cancellation goes through each pending task's own cancel method, not through the
        // registry.
        getPending().forEach(ScheduledTask2::cancel);
    }

    @Override
    public TaskRegistry getExecutor() {
        return registry;
    }
}
