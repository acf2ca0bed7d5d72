/*
 * Adapts TaskScheduler onto a BukkitLoader. Each scheduling call builds a fresh ScheduledTaskImpl
 * from the facade's async flag, its shared registry and the given callback. That task then
 * receives the loader to run once, after a delay, or repeatedly.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SchedulerFacade implements TaskScheduler {

    private final BukkitLoader loader;
    /**
     * One registry is shared by every task this facade creates, and getPool exposes it.
     */
    private final ListenerRegistry taskTracker = new ListenerRegistry();
    /**
     * Fixed at construction and passed unchanged to each task.
     */
    private final boolean async;

    @Override
    public SessionHandler scheduleRepeating(Runnable task, long delay, long period, TimeUnit unit) {
        return new ScheduledTaskImpl(async, taskTracker, task).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public void shutdown() {
        // Cancels through the static cancelAll with the loader; taskTracker is not consulted here.
        ScheduledTaskImpl.cancelAll(loader);
    }

    @Override
    public SessionHandler submit(Consumer<SessionHandler> handler) {
        return new ScheduledTaskImpl(async, taskTracker, handler).submit(loader);
    }

    @Override
    public SessionHandler schedule(Runnable task, long delay, TimeUnit unit) {
        return new ScheduledTaskImpl(async, taskTracker, task).schedule(loader, delay, unit);
    }

    @Override
    public SessionHandler scheduleRepeating(Consumer<SessionHandler> handler, long delay, long period, TimeUnit unit) {
        return new ScheduledTaskImpl(async, taskTracker, handler).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public SessionHandler schedule(Consumer<SessionHandler> handler, long delay, TimeUnit unit) {
        return new ScheduledTaskImpl(async, taskTracker, handler).schedule(loader, delay, unit);
    }

    @Override
    public SessionHandler submit(Runnable task) {
        return new ScheduledTaskImpl(async, taskTracker, task).submit(loader);
    }

    @Override
    public ListenerRegistry getPool() {
        return taskTracker;
    }
}
