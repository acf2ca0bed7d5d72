/*
 * Runs tasks through a BukkitLoader, with every task sharing one TaskRegistry and one async flag
 * fixed at construction. Each scheduling call builds a new TaskBuilder from the flag, the registry
 * and a Runnable or a Consumer that receives its own ScheduledTask2. It then starts the task at
 * once, after a delay, or repeatedly. shutdown cancels through the loader rather than the
 * registry.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class TaskScheduler implements SchedulerApi {

    /**
     * Created once per scheduler and passed to every TaskBuilder, so all tasks from this instance
     * share it; getExecutor exposes it.
     */
    private final TaskRegistry taskRegistry = new TaskRegistry();

    private final BukkitLoader loader;
    private final boolean async;

    @Override
    public ScheduledTask2 scheduleRepeating(Runnable runnable, long delay, long period, TimeUnit unit) {
        return new TaskBuilder(async, taskRegistry, runnable).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledTask2 scheduleConsumer(Consumer<ScheduledTask2> consumer, long delay, TimeUnit unit) {
        return new TaskBuilder(async, taskRegistry, consumer).scheduleLater(loader, delay, unit);
    }

    @Override
    public void shutdown() {
        // Cancellation goes through TaskBuilder with the loader, not through taskRegistry.
        TaskBuilder.cancelAll(loader);
    }

    @Override
    public ScheduledTask2 scheduleConsumerRepeating(Consumer<ScheduledTask2> consumer, long delay, long period, TimeUnit unit) {
        return new TaskBuilder(async, taskRegistry, consumer).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledTask2 scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return new TaskBuilder(async, taskRegistry, runnable).scheduleLater(loader, delay, unit);
    }

    @Override
    public ScheduledTask2 submitConsumer(Consumer<ScheduledTask2> consumer) {
        return new TaskBuilder(async, taskRegistry, consumer).scheduleNow(loader);
    }

    @Override
    public ScheduledTask2 submit(Runnable runnable) {
        return new TaskBuilder(async, taskRegistry, runnable).scheduleNow(loader);
    }

    @Override
    public TaskRegistry getExecutor() {
        return taskRegistry;
    }
}
