package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.md_5.bungee.api.plugin.Plugin;

/**
 * Every overload builds a new ScheduledTaskWrapper for each call and binds it to the plugin given at
 * construction. The async argument comes from the interface but is not read here.
 */
public class BungeeScheduler implements PlatformScheduler {

    /**
     * Set once in the constructor and passed to every ScheduledTaskWrapper this scheduler creates.
     */
    final Plugin plugin;

    @Override
    public ScheduledTaskWrapper schedule(boolean async, Consumer<AsyncTaskHandler> consumer) {
        return new ScheduledTaskWrapper(consumer).schedule(plugin);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean async,
                               Consumer<AsyncTaskHandler> consumer,
                               long delay,
                               TimeUnit unit
    ) {
        return new ScheduledTaskWrapper(consumer).schedule(plugin, delay, unit);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean async,
                               Runnable runnable,
                               long delay,
                               long period,
                               TimeUnit unit
    ) {
        return new ScheduledTaskWrapper(runnable).schedule(plugin, delay, period, unit);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean async,
                               Consumer<AsyncTaskHandler> consumer,
                               long delay,
                               long period,
                               TimeUnit unit
    ) {
        return new ScheduledTaskWrapper(consumer).schedule(plugin, delay, period, unit);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean async,
                               final Runnable runnable
    ) {
        return new ScheduledTaskWrapper(runnable).schedule(plugin);
    }

    @Override
    public ScheduledTaskWrapper schedule(boolean async,
                               Runnable runnable,
                               long delay,
                               TimeUnit unit) {
        return new ScheduledTaskWrapper(runnable).schedule(plugin, delay, unit);
    }

    /**
     * Stores the plugin as given, with no null check at this point.
     */
    public BungeeScheduler(Plugin plugin) {
        this.plugin = plugin;
    }

}
