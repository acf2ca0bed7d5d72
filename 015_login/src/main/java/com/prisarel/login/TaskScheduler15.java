/*
 * Declares a scheduler that runs a task synchronously or asynchronously, once or repeatedly, after
 * an optional delay, and returns an AsyncTaskHandler for it. Consumer overloads hand an
 * AsyncTaskHandler to the task itself. Default methods take plain milliseconds and forward to the
 * TimeUnit overloads.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler15 {

    AsyncTaskHandler schedule(boolean async, Runnable task);

    /**
     * The task receives an AsyncTaskHandler as its argument instead of taking none.
     */
    AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task);

    AsyncTaskHandler schedule(boolean async, Runnable task, long delay, TimeUnit timeUnit);

    AsyncTaskHandler scheduleRepeating(boolean async, Runnable task, long delay, long interval, TimeUnit timeUnit);

    AsyncTaskHandler scheduleRepeating(boolean async, Consumer<AsyncTaskHandler> task, long delay, long interval, TimeUnit timeUnit);

    default AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task, long delay) {
        // Works only when the instance is also a TaskScheduler6, otherwise the cast throws
        // ClassCastException; a delay of 500 is passed on as 500 ms.
        return ((TaskScheduler6) this).schedule(async, task, delay, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task, long delay, TimeUnit timeUnit);

    /**
     * The delay and interval are in milliseconds.
     */
    default AsyncTaskHandler scheduleRepeating(boolean async, Runnable task, long delay, long interval) {
        // Forwards to this interface's own overload, so no cast is needed; delay 1000 and interval
        // 50 are passed on as 1000 ms and 50 ms.
        return scheduleRepeating(async, task, delay, interval, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler scheduleRepeating(boolean async, Consumer<AsyncTaskHandler> task, long delay, long interval) {
        return scheduleRepeating(async, task, delay, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * The delay is in milliseconds. Like the other one-delay default, this needs the instance to
     * be a TaskScheduler6.
     */
    default AsyncTaskHandler schedule(boolean async, Runnable task, long delay) {
        return ((TaskScheduler6) this).schedule(async, task, delay, TimeUnit.MILLISECONDS);
    }
}
