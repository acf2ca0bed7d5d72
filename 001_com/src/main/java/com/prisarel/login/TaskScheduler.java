/*
 * Schedules login tasks to run once, after a delay, or at a fixed rate, and accepts either a
 * Runnable or a Consumer of LoginSession. The overloads without a TimeUnit treat their numbers as
 * milliseconds and forward to the versions that take a unit. Task listing and waiting for
 * termination both go through the ListenerRegistry returned by getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    LoginSession schedule(Consumer<LoginSession> task);

    default LoginSession schedule(Consumer<LoginSession> task, long delay) {
        return schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    LoginSession schedule(Consumer<LoginSession> task, long delay, TimeUnit unit);

    default LoginSession schedule(Runnable task, long delay) {
        return schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    LoginSession schedule(Runnable task);

    LoginSession schedule(Runnable task, long delay, TimeUnit unit);

    default LoginSession scheduleAtFixedRate(Consumer<LoginSession> task, long initialDelay, long period) {
        return scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    LoginSession scheduleAtFixedRate(Consumer<LoginSession> task, long initialDelay, long period, TimeUnit unit);

    default LoginSession scheduleAtFixedRate(Runnable task, long initialDelay, long period) {
        return scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    LoginSession scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit);

    void cancelAll();

    ListenerRegistry getExecutor();

    /**
     * Returns the registry's snapshot of its tasks.
     */
    default Collection<LoginSession> getTasks() {
        return getExecutor().snapshot();
    }

    /**
     * Returns the registry's result of waiting up to timeout for tasks to be removed, and passes
     * on InterruptedException.
     */
    default boolean awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
        return getExecutor().awaitRemoval(timeout, unit);
    }
}
