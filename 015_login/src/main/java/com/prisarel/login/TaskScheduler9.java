/*
 * Declares a task-scheduling contract whose methods each return an AsyncTaskHandler and pick sync
 * or async execution through a boolean flag. Tasks are either plain Runnables or Consumers given
 * an AsyncTaskHandler; the millisecond defaults only fix the time unit and forward to another
 * schedule method.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * scheduleMillis and scheduleRepeatingWithHandle cast this to TaskScheduler6, so every
 * implementation must also implement it or those calls throw ClassCastException.
 */
public interface TaskScheduler9 {

    AsyncTaskHandler schedule(boolean async, Runnable task, long delay, TimeUnit unit);
    AsyncTaskHandler scheduleOnce(boolean async, Runnable task);
    AsyncTaskHandler scheduleRepeating(boolean async, Runnable task, long delay, long period, TimeUnit unit);

    default AsyncTaskHandler scheduleMillis(boolean async, Runnable task, long millis) {
        return ((TaskScheduler6) this).schedule(async, task, millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Forwards to this interface's own scheduleRepeating, so unlike scheduleMillis it needs no
     * TaskScheduler6 cast.
     */
    default AsyncTaskHandler scheduleRepeatingMillis(boolean async, Runnable task, long delay, long period) {
        return scheduleRepeating(async, task, delay, period, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler scheduleWithHandle(boolean async, Consumer<AsyncTaskHandler> task, long delay, TimeUnit unit);

    /**
     * Both delay and period are passed as milliseconds, since no unit parameter is offered here.
     */
    default AsyncTaskHandler scheduleRepeatingWithHandle(boolean async, Consumer<AsyncTaskHandler> task, long delay, long period) {
        return ((TaskScheduler6) this).schedule(async, task, delay, period, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler scheduleWithHandleOnce(boolean async, Consumer<AsyncTaskHandler> task);
}
