/*
 * Adapts the Bukkit loader to the DelayedExecutor interface: every scheduling call wraps its
 * Runnable or Consumer in a new ScheduledTaskHandle carrying the async flag and the shared
 * taskQueue. It then schedules the handle through the loader to run now, after a delay, or
 * repeatedly at a fixed period.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

/**
 * Lombok builds the constructor from the final uninitialized fields, in order loader then async;
 * taskQueue is always a new list per runner.
 */
@RequiredArgsConstructor
public class BukkitTaskRunner implements DelayedExecutor {

    private final AwaitableList taskQueue = new AwaitableList();
    private final BukkitLoader loader;
    private final boolean async;

    @Override
    public AccountHandle schedule(Runnable runnable, long interval, TimeUnit unit) {
        return new ScheduledTaskHandle(async, taskQueue, runnable).scheduleDelayed(loader, interval, unit);
    }

    @Override
    public AccountHandle submit(Runnable runnable) {
        return new ScheduledTaskHandle(async, taskQueue, runnable).scheduleNow(loader);
    }

    @Override
    public void shutdown() {
        // Cancels through a static call keyed only by the loader, not by this runner's taskQueue.
        ScheduledTaskHandle.cancelTasks2(loader);
    }

    @Override
    public AccountHandle schedule(Consumer<AccountHandle> consumer, long interval, TimeUnit unit) {
        return new ScheduledTaskHandle(async, taskQueue, consumer).scheduleDelayed(loader, interval, unit);
    }

    @Override
    public AwaitableList getExecutor() {
        // Every handle this runner creates shares this same list.
        return taskQueue;
    }

    @Override
    public AccountHandle submit(Consumer<AccountHandle> consumer) {
        return new ScheduledTaskHandle(async, taskQueue, consumer).scheduleNow(loader);
    }

    @Override
    public AccountHandle scheduleAtFixedRate(Consumer<AccountHandle> consumer, long interval, long period, TimeUnit unit) {
        return new ScheduledTaskHandle(async, taskQueue, consumer).scheduleRepeating(loader, interval, period, unit);
    }

    @Override
    public AccountHandle scheduleAtFixedRate(Runnable runnable, long interval, long period, TimeUnit unit) {
        return new ScheduledTaskHandle(async, taskQueue, runnable).scheduleRepeating(loader, interval, period, unit);
    }

}
