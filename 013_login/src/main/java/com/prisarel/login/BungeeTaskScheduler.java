package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * A {@link TaskScheduler} implementation for BungeeCord-compatible proxies.
 *
 * <p>Tasks are scheduled on behalf of the given plugin; the {@code async} flag is not used.
 *
 * @see TaskScheduler
 */
public class BungeeTaskScheduler implements TaskScheduler {

    /**
     * BungeeCord plugin instance that owns the scheduled tasks.
     */
    private final Plugin plugin;

    /**
     * Creates a new BungeeCord task scheduler.
     *
     * @param plugin The plugin that owns the scheduled tasks
     */
    public BungeeTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Schedules a task to run after a delay.
     *
     * @param async    Not used by this implementation
     * @param runnable The task to schedule
     * @param delay    The delay before execution
     * @param timeUnit The time unit of the delay
     * @return A handle to manage the scheduled task
     */
    @Override
    public TaskHandle scheduleDelayedRunnable(boolean async, Runnable runnable, long delay, TimeUnit timeUnit) {
        return new TaskHandle(runnable).runLater(plugin, delay, timeUnit);
    }

    @Override
    public TaskHandle runRunnable(boolean async, Runnable runnable) {
        return new TaskHandle(runnable).run(plugin);
    }

    /**
     * Schedules a repeating task that runs at fixed intervals.
     *
     * @param async    Not used by this implementation
     * @param runnable The task to schedule
     * @param initial  The initial delay before first execution
     * @param delay    The interval between executions
     * @param timeUnit The time unit for initial and delay
     * @return A handle to manage the scheduled task
     */
    @Override
    public TaskHandle scheduleRepeatingRunnable(boolean async,
            Runnable runnable,
                                                long initial, long delay, TimeUnit timeUnit) {
        return new TaskHandle(runnable).runRepeating(plugin, initial, delay, timeUnit);
    }

    /**
     * Cancels all tasks scheduled by this plugin.
     */
    @Override
    public void cancelAll() {
        plugin.getProxy().getScheduler().cancel(plugin);
    }

    /**
     * Schedules a task to run after a delay.
     *
     * @param async    Not used by this implementation
     * @param runnable The task to schedule
     * @param delay    The time to wait before executing the task
     * @param timeUnit The time unit of the delay parameter
     * @return A {@link TaskHandle} to manage the scheduled task
     */
    @Override
    public TaskHandle scheduleDelayed(boolean async,
            Consumer<AuthStateHandler> runnable,
                                      long delay, TimeUnit timeUnit) {
        return new TaskHandle(runnable).runLater(plugin, delay, timeUnit);
    }

    @Override
    public TaskHandle scheduleRepeating(boolean async,
            Consumer<AuthStateHandler> runnable,
                                        long initial, long delay, TimeUnit timeUnit) {
        return new TaskHandle(runnable).runRepeating(plugin, initial, delay, timeUnit);
    }

    @Override
    public TaskHandle runTask(boolean async,
            Consumer<AuthStateHandler> runnable) {
        return new TaskHandle(runnable).run(plugin);
    }
}
