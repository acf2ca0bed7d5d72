/*
 * Runs plugin tasks on a Velocity loader. Each schedule overload wraps the Runnable or
 * LoginHandler consumer in a new LoaderTask tied to one shared ListenerRegistry. It then starts
 * the task once, after a delay, or repeating with a delay and period, and returns that task.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class VelocityLoaderScheduler implements TaskScheduler {

    private final VelocityLoader loader;
    /**
     * Lombok skips this initialized final field, so the constructor takes only the loader and
     * every task shares one registry.
     */
    private final ListenerRegistry executor = new ListenerRegistry();

    @Override
    public LoaderTask schedule(Consumer<LoginHandler> task, long delay, long period, TimeUnit unit) {
        return new LoaderTask(executor, task).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public LoaderTask schedule(Consumer<LoginHandler> task) {
        return new LoaderTask(executor, task).schedule(loader);
    }

    @Override
    public LoaderTask schedule(Runnable task, long delay, long period, TimeUnit unit) {
        return new LoaderTask(executor, task).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public LoaderTask schedule(Consumer<LoginHandler> task, long delay, TimeUnit unit) {
        return new LoaderTask(executor, task).scheduleAfter(loader, delay, unit);
    }

    @Override
    public ListenerRegistry getExecutor() {
        return executor;
    }

    @Override
    public LoaderTask schedule(Runnable task, long delay, TimeUnit unit) {
        return new LoaderTask(executor, task).scheduleAfter(loader, delay, unit);
    }

    @Override
    public void cancelAll() {
        // Resets each handler returned by getTasks.
        this.getTasks().forEach(LoginHandler::reset);
    }

    @Override
    public LoaderTask schedule(Runnable task) {
        return new LoaderTask(executor, task).schedule(loader);
    }
}
