/*
 * Implements TaskScheduler by wrapping each Runnable or Consumer<AuthSession> in a new PluginTask
 * and starting it through the loader, either now, after a delay or repeatedly, and returning the
 * resulting AuthSession handle. Every task shares this instance's async flag and PendingRegistry,
 * which getDelegate exposes. shutdown cancels tasks through PluginTask.cancelAll with the loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginTaskScheduler implements TaskScheduler {

    private final BukkitLoader loader;
    /**
     * Applies to every task this instance creates.
     */
    private final boolean async;
    /**
     * This one registry is passed to every PluginTask created here.
     */
    private final PendingRegistry tracker = new PendingRegistry();

    @Override
    public void shutdown() {
        // Cancellation is keyed by the loader; the tracker is not touched here.
        PluginTask.cancelAll(loader);
    }

    @Override
    public AuthSession schedule(Runnable runnable, long delay, TimeUnit unit) {
        return new PluginTask(async, tracker, runnable).runLater(loader, delay, unit);
    }

    @Override
    public AuthSession scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        return new PluginTask(async, tracker, runnable).runTimer(loader, initialDelay, period, unit);
    }

    @Override
    public AuthSession submit(Runnable runnable) {
        return new PluginTask(async, tracker, runnable).runNow(loader);
    }

    @Override
    public AuthSession submitTask(Consumer<AuthSession> consumer) {
        // Takes a Consumer<AuthSession> instead of a Runnable but is started the same way as
        // submit.
        return new PluginTask(async, tracker, consumer).runNow(loader);
    }

    @Override
    public AuthSession schedule(Consumer<AuthSession> consumer, long delay, TimeUnit unit) {
        return new PluginTask(async, tracker, consumer).runLater(loader, delay, unit);
    }

    @Override
    public AuthSession scheduleWithFixedDelay(Consumer<AuthSession> consumer, long initialDelay, long delay, TimeUnit unit) {
        // Fixed-delay and fixed-rate scheduling both map to runTimer with identical arguments.
        return new PluginTask(async, tracker, consumer).runTimer(loader, initialDelay, delay, unit);
    }

    @Override
    public PendingRegistry getDelegate() {
        return tracker;
    }
}
