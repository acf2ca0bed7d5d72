/*
 * Schedules login tasks on the Velocity loader: each run method wraps its action in a new
 * ScheduledLoginTask tied to the shared taskRegistry, then starts it at once, after a delay, or
 * repeatedly.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

/**
 * The generated constructor takes only loader, because taskRegistry already has an initializer.
 */
@RequiredArgsConstructor
public class VelocityTaskScheduler implements TaskScheduler {

    /**
     * Every task created here is given this same context, so all of them share it.
     */
    private final TaskContext taskRegistry = new TaskContext();
    private final VelocityLoader loader;

    @Override
    public TaskContext getExecutor() {
        return taskRegistry;
    }

    @Override
    public ScheduledLoginTask runLater(Consumer<ManagedTask> action, long delay, TimeUnit unit) {
        // The task keeps the registry, and the loader is passed only when the task is scheduled.
        ScheduledLoginTask task = new ScheduledLoginTask(taskRegistry, action);
        return task.scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledLoginTask runLater(Runnable action, long delay, TimeUnit unit) {
        ScheduledLoginTask task = new ScheduledLoginTask(taskRegistry, action);
        return task.scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledLoginTask run(Consumer<ManagedTask> action) {
        ScheduledLoginTask task = new ScheduledLoginTask(taskRegistry, action);
        return task.schedule(loader);
    }

    @Override
    public ScheduledLoginTask run(Runnable action) {
        ScheduledLoginTask task = new ScheduledLoginTask(taskRegistry, action);
        return task.schedule(loader);
    }

    @Override
    public ScheduledLoginTask runTimer(Consumer<ManagedTask> action, long delay, long period, TimeUnit unit) {
        ScheduledLoginTask task = new ScheduledLoginTask(taskRegistry, action);
        return task.scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledLoginTask runTimer(Runnable action, long delay, long period, TimeUnit unit) {
        ScheduledLoginTask task = new ScheduledLoginTask(taskRegistry, action);
        return task.scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public void cancelAll() {
        // Calls cancel on each task that getTasks returns.
        getTasks().forEach(ManagedTask::cancel);
    }
}
