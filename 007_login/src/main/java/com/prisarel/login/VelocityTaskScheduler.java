/*
 * Schedules tasks through a VelocityLoader. It wraps each Runnable or AccountHandle consumer in a
 * DelayedTask bound to one shared AwaitableList, then starts it at once, after a delay or
 * repeatedly.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking only loader, because registry is initialized in place.
 */
@RequiredArgsConstructor
public class VelocityTaskScheduler implements DelayedExecutor {

    private final VelocityLoader loader;
    /**
     * Shared by every DelayedTask this scheduler creates, and returned by getExecutor.
     */
    private final AwaitableList registry = new AwaitableList();

    @Override
    public void shutdown() {
        // Cancels each handle that getHandles returns.
        getHandles().forEach(AccountHandle::cancel);
    }

    @Override
    public DelayedTask submit(Runnable task) {
        return new DelayedTask(registry, task).scheduleNow(loader);
    }

    @Override
    public DelayedTask submit(Consumer<AccountHandle> task) {
        return new DelayedTask(registry, task).scheduleNow(loader);
    }

    @Override
    public DelayedTask schedule(Runnable task, long delay, TimeUnit unit) {
        return new DelayedTask(registry, task).scheduleLater(loader, delay, unit);
    }

    @Override
    public DelayedTask schedule(Consumer<AccountHandle> task, long delay, TimeUnit unit) {
        return new DelayedTask(registry, task).scheduleLater(loader, delay, unit);
    }

    /**
     * The initial delay and the period, both in unit, are passed on to scheduleRepeating.
     */
    @Override
    public DelayedTask scheduleAtFixedRate(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return new DelayedTask(registry, task).scheduleRepeating(loader, initialDelay, delay, unit);
    }

    @Override
    public DelayedTask scheduleAtFixedRate(Consumer<AccountHandle> task, long initialDelay, long delay, TimeUnit unit) {
        return new DelayedTask(registry, task).scheduleRepeating(loader, initialDelay, delay, unit);
    }

    @Override
    public AwaitableList getExecutor() {
        return registry;
    }
}
