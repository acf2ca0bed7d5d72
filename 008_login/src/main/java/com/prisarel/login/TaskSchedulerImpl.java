/*
 * Implements TaskExecutor by wrapping each Runnable or LoginSession4 consumer in a DelayedTask
 * bound to one shared PendingWaiter. It then schedules the task through the Velocity loader to run
 * at once, after a delay, or repeatedly. shutdown calls logout on each entry returned by getTasks.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor that takes only the loader, because the registry field is already
 * initialized.
 */
@AllArgsConstructor
public class TaskSchedulerImpl implements TaskExecutor {

    private final VelocityLoader loader;
    /**
     * Every task created here registers with this one instance, which getExecutor also returns.
     */
    private final PendingWaiter registry = new PendingWaiter();

    @Override
    public DelayedTask submit(boolean async, Runnable task) {
        return new DelayedTask(registry, task).schedule2(loader);
    }

    @Override
    public DelayedTask submit(boolean async, Consumer<LoginSession4> consumer) {
        return new DelayedTask(registry, consumer).schedule2(loader);
    }

    @Override
    public DelayedTask schedulePeriodic(boolean async, Runnable task, long delay, long period,
            TimeUnit unit) {
        return new DelayedTask(registry, task).scheduleDelayedRepeating(loader, delay, period, unit);
    }

    @Override
    public DelayedTask schedulePeriodic(boolean async, Consumer<LoginSession4> consumer, long delay,
            long period, TimeUnit unit) {
        return new DelayedTask(registry, consumer).scheduleDelayedRepeating(loader, delay, period, unit);
    }

    @Override
    public DelayedTask scheduleDelayed(boolean async, Runnable task, long delay, TimeUnit unit) {
        return new DelayedTask(registry, task).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public DelayedTask scheduleDelayed(boolean async, Consumer<LoginSession4> consumer, long delay, TimeUnit unit) {
        return new DelayedTask(registry, consumer).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public void shutdown() {
        getTasks().forEach(LoginSession4::logout);
    }

    @Override
    public PendingWaiter getExecutor() {
        return registry;
    }
}
