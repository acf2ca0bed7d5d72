package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Generated;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeTaskScheduler implements IPluginExecutor {

    private final Plugin plugin;
    private final TaskRegistry2 taskRunner = new TaskRegistry2();

    @Generated
    public BungeeTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public DelayedTask submit(Runnable runnable) {
        return new DelayedTask(taskRunner, runnable).runAsync2(plugin);
    }

    @Override
    public DelayedTask submitTask(Consumer<AuthSession> consumer) {
        return new DelayedTask(taskRunner, consumer).runAsync2(plugin);
    }

    @Override
    public DelayedTask schedule(Runnable runnable, long delay, TimeUnit unit) {
        return new DelayedTask(taskRunner, runnable).scheduleDelayed(plugin, delay, unit);
    }

    @Override
    public DelayedTask scheduleWithFixedDelay(Consumer<AuthSession> consumer, long delay, long period, TimeUnit unit) {
        return new DelayedTask(taskRunner, consumer).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public DelayedTask scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit unit) {
        return new DelayedTask(taskRunner, runnable).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public DelayedTask scheduleTask(Consumer<AuthSession> consumer, long delay, TimeUnit unit) {
        return new DelayedTask(taskRunner, consumer).scheduleDelayed(plugin, delay, unit);
    }

    @Override
    public TaskRegistry2 getDelegate() {
        return taskRunner;
    }

    @Override
    public void shutdown() {
        plugin.getProxy().getScheduler().cancel(plugin);
    }

}
