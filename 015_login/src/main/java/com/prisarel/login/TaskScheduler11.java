/*
 * Declares scheduling calls that return an AsyncTaskHandler and take an async flag. Each call
 * takes either a Runnable or a Consumer of the handler, and the delayed and repeating variants
 * take a TimeUnit. The millisecond defaults cast this to TaskScheduler6, so an implementation that
 * is not also a TaskScheduler6 throws ClassCastException there.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler11 {

    AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer);

    AsyncTaskHandler runDelayed(boolean async, Runnable task, long delay, TimeUnit unit);

    AsyncTaskHandler runRepeating(boolean async, Runnable task, long delay, long period, TimeUnit unit);

    AsyncTaskHandler scheduleRepeating(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long period, TimeUnit unit);

    default AsyncTaskHandler runDelayedMs(boolean async, Runnable task, long delay) {
        // For example, runDelayedMs(true, r, 500) becomes TaskScheduler6.schedule(true, r, 500,
        // TimeUnit.MILLISECONDS).
        return ((TaskScheduler6) this).schedule(async, task, delay, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler scheduleDelayed(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, TimeUnit unit);

    default AsyncTaskHandler scheduleRepeatingMs(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long period) {
        // Passes delay and period through unchanged, both read as milliseconds.
        return ((TaskScheduler6) this).schedule(async, consumer, delay, period, TimeUnit.MILLISECONDS);
    }
}
