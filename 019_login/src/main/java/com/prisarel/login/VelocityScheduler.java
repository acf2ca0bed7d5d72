/*
 * Wraps each action, either a Runnable or a Consumer<SessionHandler>, in a new LoaderTask bound to
 * one shared ListenerRegistry. It then has that task run itself on the VelocityLoader immediately,
 * after a delay, or repeatedly. The registry is the only state kept across calls, and getPool
 * returns it.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a constructor taking only the loader, because taskRegistry is already initialised
 * here.
 */
@RequiredArgsConstructor
public class VelocityScheduler implements TaskScheduler {
    /**
     * Every LoaderTask created by this scheduler receives this same registry.
     */
    private final ListenerRegistry taskRegistry = new ListenerRegistry();
    private final VelocityLoader loader;

    @Override
    public LoaderTask scheduleRepeating(Consumer<SessionHandler> action, long initialDelay, long period, TimeUnit unit) {
        // Both initialDelay and period are read in the given unit.
        return new LoaderTask(taskRegistry, action).scheduleRepeating(loader, initialDelay, period, unit);
    }

    @Override
    public LoaderTask scheduleRepeating(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        return new LoaderTask(taskRegistry, runnable).scheduleRepeating(loader, initialDelay, period, unit);
    }

    @Override
    public LoaderTask submit(Consumer<SessionHandler> action) {
        return new LoaderTask(taskRegistry, action).submit(loader);
    }

    @Override
    public LoaderTask schedule(Consumer<SessionHandler> action, long delay, TimeUnit unit) {
        return new LoaderTask(taskRegistry, action).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public void shutdown() {
        // Resets each SessionHandler that getTasks yields.
        getTasks().forEach(SessionHandler::reset);
    }

    @Override
    public ListenerRegistry getPool() {
        return taskRegistry;
    }

    @Override
    public LoaderTask schedule(Runnable action, long delay, TimeUnit unit) {
        return new LoaderTask(taskRegistry, action).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public LoaderTask submit(Runnable action) {
        return new LoaderTask(taskRegistry, action).submit(loader);
    }
}
