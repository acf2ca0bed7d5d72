package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    AuthSession schedule(Consumer<AuthSession> delegate, long delay, TimeUnit unit);

    void shutdown();

    PendingRegistry getDelegate();

    AuthSession submit(Runnable command);

    AuthSession scheduleWithFixedDelay(Consumer<AuthSession> runnable, long initialDelay, long delay, TimeUnit unit);

    default boolean awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
        return getDelegate().await(timeout, unit);
    }

    AuthSession scheduleAtFixedRate(Runnable runnable, long period, long delay, TimeUnit unit);

    AuthSession schedule(Runnable runnable, long delay, TimeUnit unit);

    default Collection<AuthSession> shutdownNow() {
        return getDelegate().snapshot();
    }

    default AuthSession scheduleDefault(Runnable runnable, long timeout) {
        return schedule(runnable, timeout, TimeUnit.MILLISECONDS);
    }

    default AuthSession scheduleWithFixedDelayDefault(Consumer<AuthSession> runnable, long delay, long refreshTime) {
        return scheduleWithFixedDelay(runnable, delay, refreshTime, TimeUnit.MILLISECONDS);
    }

    AuthSession submitTask(Consumer<AuthSession> session);

    default AuthSession scheduleAtFixedRateDefault(Runnable runnable, long initialDelay, long period) {
        return scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    default AuthSession scheduleDefaultUnit(Consumer<AuthSession> runnable, long timeout) {
        return schedule(runnable, timeout, TimeUnit.MILLISECONDS);
    }
}
