/*
 * Schedules work on the Bukkit platform by building a new TaskRunner for every call. Each runner
 * gets the async flag, the shared TaskContext and the task, then schedules itself through the
 * loader. Every scheduling method comes in a Runnable form and a Consumer<ManagedTask> form, and
 * returns the runner's ManagedTask handle. cancelAll goes to TaskRunner's static cancelAll with
 * the same loader rather than through the queue.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking loader and then async, in field order; taskQueue already
 * has an initializer, so it is left out.
 */
@RequiredArgsConstructor
public class BukkitTaskScheduler implements TaskScheduler {

    private final BukkitLoader loader;
    private final boolean async;
    /**
     * One TaskContext per scheduler, shared by every TaskRunner this instance creates and returned
     * by getExecutor.
     */
    private final TaskContext taskQueue = new TaskContext();

    @Override
    public ManagedTask runTimer(Runnable task, long initialDelay, long schedule, TimeUnit timeUnit) {
        return new TaskRunner(this.async, this.taskQueue, task).runTimer(this.loader, initialDelay, schedule, timeUnit);
    }

    @Override
    public ManagedTask runTimer(Consumer<ManagedTask> task, long initialDelay, long schedule, TimeUnit timeUnit) {
        return new TaskRunner(this.async, this.taskQueue, task).runTimer(this.loader, initialDelay, schedule, timeUnit);
    }

    @Override
    public TaskContext getExecutor() {
        return this.taskQueue;
    }

    @Override
    public ManagedTask run(Runnable task) {
        return new TaskRunner(this.async, this.taskQueue, task).run(this.loader);
    }

    @Override
    public ManagedTask run(Consumer<ManagedTask> task) {
        return new TaskRunner(this.async, this.taskQueue, task).run(this.loader);
    }

    @Override
    public ManagedTask runLater(Runnable task, long delay, TimeUnit timeUnit) {
        return new TaskRunner(this.async, this.taskQueue, task).runLater(this.loader, delay, timeUnit);
    }

    @Override
    public ManagedTask runLater(Consumer<ManagedTask> task, long delay, TimeUnit timeUnit) {
        return new TaskRunner(this.async, this.taskQueue, task).runLater(this.loader, delay, timeUnit);
    }

    @Override
    public void cancelAll() {
        TaskRunner.cancelAll(this.loader);
    }
}
