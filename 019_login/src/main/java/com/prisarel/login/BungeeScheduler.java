package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeScheduler implements TaskScheduler {

    private final ListenerRegistry tasks = new ListenerRegistry();
    private final Plugin plugin;

    @Override
    public TaskBuilder schedule(Consumer<SessionHandler> task, long delay, TimeUnit unit) {
        return new TaskBuilder(tasks, task).schedule(plugin, delay, unit);
    }

    @Override
    public TaskBuilder schedule(Runnable task, long delay, TimeUnit unit) {
        return new TaskBuilder(tasks, task).schedule(plugin, delay, unit);
    }

    @Override
    public TaskBuilder submit(Consumer<SessionHandler> task) {
        return new TaskBuilder(tasks, task).submit(plugin);
    }

    @Override
    public TaskBuilder scheduleRepeating(Consumer<SessionHandler> task, long delay, long period, TimeUnit unit) {
        return new TaskBuilder(tasks, task).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public TaskBuilder submit(Runnable task) {
        return new TaskBuilder(tasks, task).submit(plugin);
    }

    @Override
    public TaskBuilder scheduleRepeating(Runnable run, long delay, long period, TimeUnit unit) {
        return new TaskBuilder(tasks, run).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public void shutdown() {
        plugin.getProxy().getScheduler().cancel(plugin);
    }

    @Override
    public ListenerRegistry getPool() {
        return tasks;
    }
}
