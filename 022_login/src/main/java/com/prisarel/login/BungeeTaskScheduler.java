/*
 * Adapts TaskScheduler to the BungeeCord proxy scheduler by wrapping each runnable or session
 * consumer in a new TaskHandle, which then registers itself under the plugin. The async flag is
 * accepted but not read here: delayed and repeating calls use the proxy's schedule methods, and
 * the two no-delay overloads use runAsync.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeTaskScheduler implements TaskScheduler {

    private final Plugin plugin;

    public BungeeTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public TaskHandle schedule(boolean async, Consumer<LoginSession> taskConsumer, long duration, TimeUnit timeUnit) {
        return new TaskHandle(taskConsumer).schedule2(plugin, duration, timeUnit);
    }

    @Override
    public TaskHandle schedule(boolean async, Runnable runnable, long duration, TimeUnit timeUnit) {
        return new TaskHandle(runnable).schedule2(plugin, duration, timeUnit);
    }

    @Override
    public TaskHandle scheduleAtFixedRate(boolean async, Consumer<LoginSession> taskConsumer, long duration, long repeat, TimeUnit timeUnit) {
        return new TaskHandle(taskConsumer).scheduleAtFixedRate(plugin, duration, repeat, timeUnit);
    }

    @Override
    public TaskHandle schedule(boolean async, Runnable runnable, long duration, long repeat, TimeUnit timeUnit) {
        return new TaskHandle(runnable).scheduleAtFixedRate(plugin, duration, repeat, timeUnit);
    }

    @Override
    public TaskHandle schedule(boolean async, Consumer<LoginSession> taskConsumer) {
        return new TaskHandle(taskConsumer).runAsync2(plugin);
    }

    @Override
    public TaskHandle schedule(boolean async, Runnable runnable) {
        return new TaskHandle(runnable).runAsync2(plugin);
    }

    @Override
    public void shutdown() {
        // Cancelling by plugin stops every task this plugin has on the proxy scheduler, not only
        // those created through this class.
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
