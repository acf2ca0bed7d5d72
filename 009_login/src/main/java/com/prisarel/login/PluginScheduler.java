/*
 * Implements TaskScheduler for a BungeeCord plugin by wrapping each Runnable or LoginHandler
 * consumer in a PluginTaskWrapper and starting it through runAsync2, runLater or runRepeating. All
 * wrappers get the same registry and plugin, so cancelAll covers them together.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class PluginScheduler implements TaskScheduler {

    private final Plugin plugin;

    /**
     * One registry per scheduler, passed to every wrapper and returned by getExecutor, so callers
     * and tasks share it.
     */
    private final ListenerRegistry registry = new ListenerRegistry();

    @Override
    public ListenerRegistry getExecutor() {
        return this.registry;
    }

    @Override
    public PluginTaskWrapper schedule(Runnable runnable) {
        return new PluginTaskWrapper(this.registry, runnable).runAsync2(this.plugin);
    }

    @Override
    public PluginTaskWrapper schedule(Runnable runnable, long time, TimeUnit timeUnit) {
        return new PluginTaskWrapper(this.registry, runnable).runLater(this.plugin, time, timeUnit);
    }

    @Override
    public PluginTaskWrapper schedule(Runnable runnable, long delay, long repeat, TimeUnit timeUnit) {
        return new PluginTaskWrapper(this.registry, runnable).runRepeating(this.plugin, delay, repeat, timeUnit);
    }

    @Override
    public PluginTaskWrapper schedule(Consumer<LoginHandler> task) {
        // Consumer overloads offer the same three timings as the Runnable ones.
        return new PluginTaskWrapper(this.registry, task).runAsync2(this.plugin);
    }

    @Override
    public PluginTaskWrapper schedule(Consumer<LoginHandler> task, long time, TimeUnit timeUnit) {
        return new PluginTaskWrapper(this.registry, task).runLater(this.plugin, time, timeUnit);
    }

    @Override
    public PluginTaskWrapper schedule(Consumer<LoginHandler> task, long delay, long repeat, TimeUnit timeUnit) {
        return new PluginTaskWrapper(this.registry, task).runRepeating(this.plugin, delay, repeat, timeUnit);
    }

    @Override
    public void cancelAll() {
        // Cancels every proxy task owned by this plugin, including tasks not started through this
        // class.
        this.plugin.getProxy().getScheduler().cancel(this.plugin);
    }

}
