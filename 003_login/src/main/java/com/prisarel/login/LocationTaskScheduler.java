package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LocationTaskScheduler implements TaskScheduler {

    private final PendingRegistry executor = new PendingRegistry();
    private final VelocityLoader loader;

    @Override
    public LoaderTask schedule(Runnable runnable, long wait, TimeUnit timeUnit) {
        return new LoaderTask(executor, runnable).scheduleDelayed(loader, wait, timeUnit);
    }

    @Override
    public LoaderTask schedule(Consumer<AuthSession> consumer, long wait, TimeUnit timeUnit) {
        return new LoaderTask(executor, consumer).scheduleDelayed(loader, wait, timeUnit);
    }

    @Override
    public LoaderTask submit(Runnable runnable) {
        return new LoaderTask(executor, runnable).schedule(loader);
    }

    @Override
    public LoaderTask submitTask(Consumer<AuthSession> consumer) {
        return new LoaderTask(executor, consumer).schedule(loader);
    }

    @Override
    public LoaderTask scheduleAtFixedRate(Runnable runnable, long delay, long time, TimeUnit timeUnit) {
        return new LoaderTask(executor, runnable).scheduleRepeating(loader, delay, time, timeUnit);
    }

    @Override
    public LoaderTask scheduleWithFixedDelay(Consumer<AuthSession> consumer, long delay, long time,
                                             TimeUnit timeUnit) {
        return new LoaderTask(executor, consumer).scheduleRepeating(loader, delay, time, timeUnit);
    }

    @Override
    public void shutdown() {
        pendingSessions().forEach(AuthSession::reset);
    }

    @Override
    public PendingRegistry getDelegate() {
        return executor;
    }
}
