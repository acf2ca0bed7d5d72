/*
 * Adapts the platform scheduler interface to Bukkit by wrapping each runnable or AsyncTaskHandler
 * consumer in a fresh PluginTask and starting it against the stored BukkitLoader. Delay overloads
 * forward a delay and unit, rate overloads also forward a repeat rate, and the bare overloads
 * start with no timing arguments. The async flag is passed through unchanged to PluginTask.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Bukkit-backed scheduler bridge for task creation.
 */
public class BukkitTaskScheduler implements PlatformScheduler {

    /**
     * Passed to every start call, so all tasks scheduled here run under this one loader.
     */
    final BukkitLoader loader;

    public BukkitTaskScheduler(BukkitLoader loader) {
        this.loader = loader;
    }

    /**
     * Each overload builds a new PluginTask and returns it after start, so callers never share
     * task instances.
     */
    @Override
    public PluginTask schedule(boolean async, Runnable runnable, long delay, TimeUnit timeUnit) {
        return new PluginTask(async, runnable).start(loader, delay, timeUnit);
    }
    @Override
    public PluginTask schedule(boolean async, Runnable runnable, long delay, long rate, TimeUnit timeUnit) {
        // Delay and rate are both read in the same timeUnit.
        return new PluginTask(async, runnable).start(loader, delay, rate, timeUnit);
    }
    @Override
    public PluginTask schedule(boolean async, Consumer<AsyncTaskHandler> consumer) {
        return new PluginTask(async, consumer).start(loader);
    }
    @Override
    public PluginTask schedule(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, TimeUnit timeUnit) {
        return new PluginTask(async, consumer).start(loader, delay, timeUnit);
    }
    @Override
    public PluginTask schedule(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long rate, TimeUnit timeUnit) {
        return new PluginTask(async, consumer).start(loader, delay, rate, timeUnit);
    }

    @Override
    public PluginTask schedule(boolean async, Runnable runnable) {
        // No timing arguments are given, so when it runs is left to PluginTask.start(loader).
        return new PluginTask(async, runnable).start(loader);
    }
}
