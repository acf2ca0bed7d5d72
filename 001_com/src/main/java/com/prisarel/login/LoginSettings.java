/*
 * Turns scheduling requests into ScheduledTaskHandle objects run on the BungeeCord proxy scheduler
 * for the injected plugin. Each handle receives the same TaskTracker, which getExecutor also
 * exposes.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class LoginSettings implements LoginSettingsView {

    /**
     * Shared by every handle this instance creates, so tasks from all schedule overloads are
     * recorded in one place.
     */
    private final TaskTracker tracker = new TaskTracker();
    private final Plugin plugin;

    @Override
    public ScheduledTaskHandle scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit unit) {
        return new ScheduledTaskHandle(tracker, runnable).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public void cancelAll() {
        // Cancels through the proxy scheduler by plugin, so it stops every task this plugin
        // registered there, including ones not created here; the tracker is not touched.
        this.plugin.getProxy().getScheduler().cancel(this.plugin);
    }

    @Override
    public ScheduledTaskHandle schedule(Consumer<LoginSession> task) {
        // With no delay, the task is handed to the scheduler's async runner at once.
        return new ScheduledTaskHandle(tracker, task).runAsync(plugin);
    }

    @Override
    public ScheduledTaskHandle schedule(Runnable runnable, long delay, TimeUnit unit) {
        return new ScheduledTaskHandle(tracker, runnable).scheduleDelayed(plugin, delay, unit);
    }

    @Override
    public ScheduledTaskHandle scheduleAtFixedRate(Consumer<LoginSession> task, long delay, long period, TimeUnit unit) {
        return new ScheduledTaskHandle(tracker, task).scheduleRepeating(plugin, delay, period, unit);
    }

    @Override
    public ScheduledTaskHandle schedule(Consumer<LoginSession> task, long delay, TimeUnit unit) {
        return new ScheduledTaskHandle(tracker, task).scheduleDelayed(plugin, delay, unit);
    }

    @Override
    public TaskTracker getExecutor() {
        return tracker;
    }

    @Override
    public ScheduledTaskHandle schedule(Runnable runnable) {
        return new ScheduledTaskHandle(tracker, runnable).runAsync(plugin);
    }

}
