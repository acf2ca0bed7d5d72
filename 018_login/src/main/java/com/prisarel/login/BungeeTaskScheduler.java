/*
 * Adapts the TaskScheduler interface to the BungeeCord proxy scheduler. Each method wraps the
 * given Runnable or TaskContext consumer in a DelayedTaskRunner and starts it with runRepeating,
 * runDelayed or runAsync2, passing the stored plugin as owner. shutdown cancels the plugin's tasks
 * on the proxy scheduler.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * Lombok generates the one-argument constructor that sets plugin.
 */
@AllArgsConstructor
public class BungeeTaskScheduler implements TaskScheduler {

    /**
     * Owner passed to every DelayedTaskRunner start call, and the key that shutdown cancels by.
     */
    private final Plugin plugin;

    @Override
    public DelayedTaskRunner scheduleConsumerRepeating(boolean async, Consumer<TaskContext> consumer, long delay, long interval, TimeUnit unit) {
        return new DelayedTaskRunner(consumer).runRepeating(plugin, delay, interval, unit);
    }

    @Override
    public DelayedTaskRunner scheduleRepeating(boolean async, Runnable runnable, long delay, long interval, TimeUnit unit) {
        return new DelayedTaskRunner(runnable).runRepeating(plugin, delay, interval, unit);
    }

    @Override
    public DelayedTaskRunner scheduleOnce(boolean async, Runnable runnable, long delay, TimeUnit unit) {
        return new DelayedTaskRunner(runnable).runDelayed(plugin, delay, unit);
    }

    @Override
    public DelayedTaskRunner scheduleConsumer(boolean async, Consumer<TaskContext> consumer, long delay, TimeUnit unit) {
        return new DelayedTaskRunner(consumer).runDelayed(plugin, delay, unit);
    }

    @Override
    public DelayedTaskRunner scheduleConsumerNow(boolean async, Consumer<TaskContext> consumer) {
        return new DelayedTaskRunner(consumer).runAsync2(plugin);
    }

    @Override
    public DelayedTaskRunner scheduleNow(boolean async, Runnable runnable) {
        return new DelayedTaskRunner(runnable).runAsync2(plugin);
    }

    @Override
    public void shutdown() {
        // Cancels, through the proxy scheduler, every task registered under this plugin, including
        // those started by the methods above.
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
