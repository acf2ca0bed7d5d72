/*
 * Adapts the plugin's TaskScheduler to the BungeeCord scheduler. Every schedule overload wraps the
 * Consumer or Runnable in a ScheduledPluginTask and starts it through that task's own run or
 * schedule method with the stored plugin. The task comes back to the caller as a handle. shutdown
 * cancels, through the BungeeCord scheduler, every task registered under the same plugin instance.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.md_5.bungee.api.plugin.Plugin;

public class BungeeTaskScheduler implements TaskScheduler {

    /**
     * Owner under which tasks are registered. shutdown cancels by this same instance.
     */
    private final Plugin plugin;

    public BungeeTaskScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public ScheduledPluginTask schedule(boolean proxy, Consumer<PluginModule> task) {
        return new ScheduledPluginTask(task).runAsync2(plugin);
    }

    @Override
    public ScheduledPluginTask schedule(boolean proxy, Consumer<PluginModule> task, long initialDelay, TimeUnit unit) {
        return new ScheduledPluginTask(task).scheduleDelayed(plugin, initialDelay, unit);
    }

    @Override
    public ScheduledPluginTask schedule(boolean proxy, Consumer<PluginModule> task, long initialDelay, long delay, TimeUnit unit) {
        return new ScheduledPluginTask(task).scheduleRepeating(plugin, initialDelay, delay, unit);
    }

    @Override
    public ScheduledPluginTask schedule(boolean proxy, Runnable task) {
        return new ScheduledPluginTask(task).runAsync2(plugin);
    }

    @Override
    public ScheduledPluginTask schedule(boolean proxy, Runnable task, long initialDelay, TimeUnit unit) {
        return new ScheduledPluginTask(task).scheduleDelayed(plugin, initialDelay, unit);
    }

    @Override
    public ScheduledPluginTask schedule(boolean proxy, Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return new ScheduledPluginTask(task).scheduleRepeating(plugin, initialDelay, delay, unit);
    }

    @Override
    public void shutdown() {
        // Cancels by owner, so any other tasks scheduled under this plugin are stopped too.
        plugin.getProxy().getScheduler().cancel(plugin);
    }
}
