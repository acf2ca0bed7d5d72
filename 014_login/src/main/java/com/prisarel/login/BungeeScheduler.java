package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeScheduler implements TaskScheduler {

    private final Plugin plugin;

    public BungeeScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public ScheduledTaskHandle schedule(boolean async, Runnable runnable) {
        return new ScheduledTaskHandle(runnable).schedule(plugin);
    }

    @Override
    public ScheduledTaskHandle schedule(boolean async, Runnable runnable, long delay, TimeUnit timeUnit) {
        return new ScheduledTaskHandle(runnable).scheduleDelayed(plugin, delay, timeUnit);
    }

    @Override
    public ScheduledTaskHandle schedule(boolean async, Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return new ScheduledTaskHandle(runnable).scheduleRepeating(plugin, delay, period, timeUnit);
    }

    @Override
    public ScheduledTaskHandle schedule(boolean async, Consumer<PluginSession> tick) {
        return new ScheduledTaskHandle(tick).schedule(plugin);
    }

    @Override
    public ScheduledTaskHandle schedule(boolean async, Consumer<PluginSession> tick, long delay, TimeUnit timeUnit) {
        return new ScheduledTaskHandle(tick).scheduleDelayed(plugin, delay, timeUnit);
    }

    @Override
    public ScheduledTaskHandle schedule(boolean async, Consumer<PluginSession> tick, long delay, long period, TimeUnit timeUnit) {
        return new ScheduledTaskHandle(tick).scheduleRepeating(plugin, delay, period, timeUnit);
    }

    @Override
    public void shutdown() {
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
