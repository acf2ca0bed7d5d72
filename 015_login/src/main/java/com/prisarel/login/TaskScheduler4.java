/*
 * Declares scheduling overloads for a Runnable, or for a Consumer that receives its own
 * AsyncTaskHandler, with an optional delay, repeat period and time unit.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler4 {

    AsyncTaskHandler schedule(boolean autoCancel, Consumer<AsyncTaskHandler> task, long delay, long tick, TimeUnit timeUnit);

    AsyncTaskHandler schedule(boolean autoCancel, Consumer<AsyncTaskHandler> task);

    AsyncTaskHandler schedule(boolean autoCancel, Runnable task, long delay, long tick, TimeUnit timeUnit);

    /**
     * Supplies milliseconds as the unit; it works only when the implementing object is a
     * TaskSchedulerImpl, because the call goes through that cast.
     */
    default AsyncTaskHandler schedule(boolean autoCancel, Runnable task, long delay, long tick) {
        return ((TaskSchedulerImpl) this).schedule(autoCancel, task, delay, tick, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler schedule(boolean autoCancel, Runnable task, long delay, TimeUnit timeUnit);

    AsyncTaskHandler schedule(boolean autoCancel, Runnable task);

    default AsyncTaskHandler schedule(boolean autoCancel, Consumer<AsyncTaskHandler> task, long delay) {
        // Treats delay as milliseconds and forwards to TaskSchedulerImpl's Consumer overload
        // taking a delay and unit.
        return ((TaskSchedulerImpl) this).schedule(autoCancel, task, delay, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler schedule(boolean autoCancel, Runnable task, long delay) {
        return ((TaskSchedulerImpl) this).schedule(autoCancel, task, delay, TimeUnit.MILLISECONDS);
    }
}
