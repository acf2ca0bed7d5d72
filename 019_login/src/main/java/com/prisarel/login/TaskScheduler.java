/*
 * Submits, delays or repeats actions, and each call returns a SessionHandler for the task. The
 * millisecond helpers forward to schedule or scheduleRepeating with TimeUnit.MILLISECONDS.
 * awaitTermination and getTasks delegate to the ListenerRegistry returned by getPool.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    SessionHandler submit(Runnable action);

    SessionHandler submit(Consumer<SessionHandler> action);

    SessionHandler schedule(Runnable action, long delay, TimeUnit unit);

    SessionHandler schedule(Consumer<SessionHandler> action, long delay, TimeUnit unit);

            SessionHandler scheduleRepeating(Runnable action, long initialDelay, long period, TimeUnit unit);

    SessionHandler scheduleRepeating(Consumer<SessionHandler> action, long initialDelay, long period, TimeUnit unit);

            default SessionHandler scheduleMillis(Runnable action, long delay) {
        return schedule(action, delay, TimeUnit.MILLISECONDS);
    }

            default SessionHandler scheduleMillis(Consumer<SessionHandler> action, long delay) {
        return schedule(action, delay, TimeUnit.MILLISECONDS);
    }

            default SessionHandler scheduleRepeatingMillis(Runnable action, long initialDelay, long period) {
        return scheduleRepeating(action, initialDelay, period, TimeUnit.MILLISECONDS);
    }

            /**
             * Takes an initial delay and a period, so it forwards to scheduleRepeating in
             * milliseconds rather than to schedule.
             */
            default SessionHandler scheduleMillis(Consumer<SessionHandler> action, long initialDelay, long period) {
        return scheduleRepeating(action, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Its result is whatever the pool's awaitIdle reports.
     */
    default boolean awaitTermination(int waitTime, TimeUnit unit) throws InterruptedException {
        return getPool().awaitIdle(waitTime, unit);
    }

    ListenerRegistry getPool();

    /**
     * Returns the pool's snapshot of its tasks.
     */
    default Collection<SessionHandler> getTasks() {
        return getPool().snapshot();
    }

    void shutdown();

}
