/*
 * Adapts TaskScheduler to the BungeeCord plugin scheduler. Each call wraps the work in a new
 * DelayedTask bound to one shared TaskContext, then starts it at once, after a delay, or
 * repeatedly on behalf of the plugin. The Runnable and Consumer<ManagedTask> overloads differ only
 * in what the task body receives.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeTaskScheduler implements TaskScheduler {

    private final Plugin plugin;
    /**
     * Every task created here is built with this same context, and getExecutor hands out this
     * instance.
     */
    private final TaskContext taskQueue = new TaskContext();

    @Override
    public DelayedTask run(Runnable run) {
        return new DelayedTask(this.taskQueue, run).runAsync2(this.plugin);
    }

    @Override
    public DelayedTask runLater(Runnable run, long delay, TimeUnit timeUnit) {
        return new DelayedTask(this.taskQueue, run).schedule3(this.plugin, delay, timeUnit);
    }

    @Override
    public DelayedTask run(Consumer<ManagedTask> taskConsumer) {
        return new DelayedTask(this.taskQueue, taskConsumer).runAsync2(this.plugin);
    }

    @Override
    public DelayedTask runLater(Consumer<ManagedTask> taskConsumer, long delay, TimeUnit timeUnit) {
        return new DelayedTask(this.taskQueue, taskConsumer).schedule3(this.plugin, delay, timeUnit);
    }

    @Override
    public DelayedTask runTimer(Runnable run, long delay, long timer, TimeUnit timeUnit) {
        return new DelayedTask(this.taskQueue, run).scheduleRepeating(this.plugin, delay, timer, timeUnit);
    }

    @Override
    public DelayedTask runTimer(Consumer<ManagedTask> taskConsumer, long delay, long timer, TimeUnit timeUnit) {
        return new DelayedTask(this.taskQueue, taskConsumer).scheduleRepeating(this.plugin, delay, timer, timeUnit);
    }

    @Override
    public TaskContext getExecutor() {
        return this.taskQueue;
    }

    @Override
    public void cancelAll() {
        // BungeeCord cancels every task registered under this plugin, not only the ones started
        // through this scheduler.
        this.plugin.getProxy().getScheduler().cancel(this.plugin);
    }
}
