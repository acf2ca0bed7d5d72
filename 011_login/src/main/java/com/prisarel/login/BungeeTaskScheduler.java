/*
 * Runs tasks on a BungeeCord plugin's proxy scheduler. Each scheduling method wraps the given
 * Runnable or CredentialStore consumer in a new ScheduledStringTask that shares one WaiterGroup,
 * lets that task schedule itself against the plugin, and returns the task. shutdown works through
 * the plugin rather than through the tasks made here.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.plugin.Plugin;

@RequiredArgsConstructor
public class BungeeTaskScheduler implements TaskScheduler2 {

    /**
     * One WaiterGroup is created with the scheduler and passed to every task built here;
     * getExecutor exposes the same instance.
     */
    private final WaiterGroup executor = new WaiterGroup();

    /**
     * Filled by the Lombok constructor; every task is scheduled against this plugin, so it must
     * not be null.
     */
    private final Plugin plugin;

    @Override
    public ScheduledStringTask scheduleDelayed(Runnable runnable, long period, TimeUnit timeUnit) {
        return new ScheduledStringTask(this.executor, runnable).scheduleDelayed(this.plugin, period, timeUnit);
    }

    @Override
    public ScheduledStringTask scheduleConsumerDelayed(Consumer<CredentialStore> consumer, long period, TimeUnit timeUnit) {
        return new ScheduledStringTask(this.executor, consumer).scheduleDelayed(this.plugin, period, timeUnit);
    }

    @Override
    public void shutdown() {
        // Cancels every task the proxy scheduler holds for this plugin, including tasks not
        // created through this class.
        this.plugin.getProxy().getScheduler().cancel(this.plugin);
    }

    @Override
    public ScheduledStringTask submit(Runnable runnable) {
        return new ScheduledStringTask(this.executor, runnable).runAsync2(this.plugin);
    }

    @Override
    public ScheduledStringTask scheduleAtFixedRate(Runnable runnable, long period, long delay, TimeUnit timeUnit) {
        // Arguments go to scheduleRepeating in the same order: period, then delay.
        return new ScheduledStringTask(this.executor, runnable).scheduleRepeating(this.plugin, period, delay, timeUnit);
    }

    @Override
    public ScheduledStringTask scheduleConsumerAtFixedRate(Consumer<CredentialStore> consumer, long period, long delay, TimeUnit timeUnit) {
        return new ScheduledStringTask(this.executor, consumer).scheduleRepeating(this.plugin, period, delay, timeUnit);
    }

    @Override
    public WaiterGroup getExecutor() {
        return this.executor;
    }

    @Override
    public ScheduledStringTask submitConsumer(Consumer<CredentialStore> credentialStoreIntegrationTask) {
        return new ScheduledStringTask(this.executor, credentialStoreIntegrationTask).runAsync2(this.plugin);
    }
}
