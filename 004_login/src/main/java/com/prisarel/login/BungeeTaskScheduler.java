/*
 * Adapts the SchedulerApi interface onto the BungeeCord proxy scheduler. Each scheduling call
 * wraps the runnable or consumer in a new DelayedTask that shares one ListenerLatch, then gives it
 * the plugin so it runs once, repeatedly, or asynchronously. Shutdown cancels through the proxy
 * scheduler by plugin.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeTaskScheduler implements SchedulerApi {

    private final Plugin plugin;
    /**
     * Shared by every DelayedTask created here and returned unchanged by getExecutor, so callers
     * see the same instance the tasks were built with.
     */
    private final ListenerLatch tasks = new ListenerLatch();

    @Override
    public DelayedTask scheduleRepeating(Runnable command, long delay, long period, TimeUnit unit) {
        return new DelayedTask(tasks, command).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public DelayedTask submit(Runnable task) {
        return new DelayedTask(tasks, task).runAsync2(plugin);
    }

    @Override
    public DelayedTask submitConsumer(Consumer<TaskHandle> task) {
        return new DelayedTask(tasks, task).runAsync2(plugin);
    }

    @Override
    public DelayedTask scheduleDelayed(Runnable command, long delay, TimeUnit unit) {
        return new DelayedTask(tasks, command).scheduleOnce(plugin, delay, unit);
    }

    @Override
    public DelayedTask scheduleConsumer(Consumer<TaskHandle> command, long delay, TimeUnit unit) {
        return new DelayedTask(tasks, command).scheduleOnce(plugin, delay, unit);
    }

    @Override
    public DelayedTask scheduleConsumerRepeating(Consumer<TaskHandle> command, long delay, long interval, TimeUnit unit) {
        return new DelayedTask(tasks, command).scheduleRepeating(plugin, delay, interval, unit);
    }

    @Override
    public ListenerLatch getExecutor() {
        return tasks;
    }

    @Override
    public void shutdown() {
        // Cancels by owning plugin rather than per DelayedTask, so every task the proxy holds for
        // this plugin stops, including ones not started through this class.
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
