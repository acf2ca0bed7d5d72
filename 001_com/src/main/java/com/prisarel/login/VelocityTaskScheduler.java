/*
 * Implements TaskScheduler by wrapping each task in a LoaderTask tied to one shared
 * ListenerRegistry and starting it on the VelocityLoader. Lombok generates a constructor that
 * takes only the loader, since it is the one final field left uninitialised. Every method returns
 * the concrete LoaderTask handle, and cancelAll calls reload on each task that getTasks yields.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityTaskScheduler implements TaskScheduler {

    /**
     * Shared by every LoaderTask this scheduler creates; getTasks and awaitTermination read from
     * it.
     */
    private final ListenerRegistry executor = new ListenerRegistry();
    private final VelocityLoader loader;

    @Override
    public LoaderTask schedule(Consumer<LoginSession> task, long delay, TimeUnit unit) {
        // delay is in the given unit; the interface's two-argument overloads pass milliseconds.
        return new LoaderTask(executor, task).start(loader, delay, unit);
    }

    @Override
    public LoaderTask schedule(Consumer<LoginSession> task) {
        return new LoaderTask(executor, task).start(loader);
    }

    @Override
    public LoaderTask schedule(Runnable task) {
        return new LoaderTask(executor, task).start(loader);
    }

    @Override
    public LoaderTask scheduleAtFixedRate(Consumer<LoginSession> task, long initialDelay, long period, TimeUnit unit) {
        // The same registry and loader are used for repeating tasks as for one-shot ones.
        return new LoaderTask(executor, task).start(loader, initialDelay, period, unit);
    }

    @Override
    public LoaderTask scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return new LoaderTask(executor, task).start(loader, initialDelay, period, unit);
    }

    @Override
    public LoaderTask schedule(Runnable task, long delay, TimeUnit unit) {
        return new LoaderTask(executor, task).start(loader, delay, unit);
    }

    @Override
    public void cancelAll() {
        getTasks().forEach(LoginSession::reload);
    }

    @Override
    public ListenerRegistry getExecutor() {
        return executor;
    }
}
