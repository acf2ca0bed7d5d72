/*
 * Implements the plugin's TaskScheduler on top of the BungeeCord proxy scheduler. Each scheduling
 * method wraps the given Runnable or AuthController consumer in a fresh ScheduledTaskWrapper and
 * hands it this plugin to start immediately, after a delay, or repeatedly. The plugin passed to
 * the constructor is shared state: the wrapper uses it to register tasks, and shutdown uses it to
 * cancel them together.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;
import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeTaskScheduler implements TaskScheduler {

    private final Plugin plugin;

    @Override
    public ScheduledTaskWrapper schedule(boolean authController, Runnable runnable) {
        // Each call builds its own wrapper, so the returned object refers only to this one task.
        return new ScheduledTaskWrapper(runnable).start(plugin);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean authController, Runnable runnable, long timer, TimeUnit unit) {
        return new ScheduledTaskWrapper(runnable).scheduleDelayed(plugin, timer, unit);
    }

    @Override
    public ScheduledTaskWrapper scheduleRepeating(boolean authController,
                                                  Runnable runnable,
                                                  long delay,
                                                  long timer,
                                                  TimeUnit unit) {
        // The delay applies before the first run and the timer between runs, both in the same
        // unit.
        return new ScheduledTaskWrapper(runnable).scheduleRepeating(plugin, delay, timer, unit);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean authController, Consumer<AuthController> task) {
        // The consumer overloads mirror the Runnable ones; what the consumer receives is left to
        // ScheduledTaskWrapper.
        return new ScheduledTaskWrapper(task).start(plugin);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean authController, Consumer<AuthController> task, long timer, TimeUnit unit) {
        return new ScheduledTaskWrapper(task).scheduleDelayed(plugin, timer, unit);
    }

    @Override
    public ScheduledTaskWrapper scheduleRepeating(boolean authController,
                                                  Consumer<AuthController> task,
                                                  long delay,
                                                  long timer,
                                                  TimeUnit unit) {
        return new ScheduledTaskWrapper(task).scheduleRepeating(plugin, delay, timer, unit);
    }

    @Override
    public void shutdown() {
        // BungeeCord cancels every task registered under this plugin, including any not started
        // through this class.
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
