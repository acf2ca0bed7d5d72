package com.prisarel.login;

import java.util.function.Consumer;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Wraps one async BungeeCord task that runs the callback once and hands it this holder, so the
 * callback can reach its own task.
 */
class ScheduledTaskHolder implements TaskHandle {
    private final ScheduledTask task;
    final Plugin plugin;
    final LoginPlugin loginPlugin;
    final Consumer callback;
    private static int[] flags;

    static {
        initFlags();
    }

    @Override
    public void cancel() {
        if (isNotNull(this.task)) {
            this.task.cancel();
        }
    }

    @Override
    public boolean isDone() {
        return ScheduledTaskHolder.flags[0] != 0;
    }

    ScheduledTaskHolder(final LoginPlugin loginPlugin, final Plugin plugin, final Consumer callback) {
        this.loginPlugin = loginPlugin;
        this.plugin = plugin;
        this.callback = callback;
        final TaskScheduler scheduler = this.loginPlugin.getProxy().getScheduler();
        final Plugin plugin2 = this.plugin;
        final Consumer consumer = this.callback;
        // The task field is set only after runAsync returns, so the callback may run while it is
        // still null; cancel checks for that case.
        this.task = scheduler.runAsync(plugin2, () -> consumer.accept(this));
    }

    private static void initFlags() {
        (ScheduledTaskHolder.flags = new int[1])[0] = " ".length();
    }

    @Override
    public int getId() {
        return this.task.getId();
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    @Override
    public Consumer getCallback() {
        return this.callback;
    }

    @Override
    public Object getTask() {
        return this.task;
    }
}
