/*
 * Scheduling interface whose default overloads convert millisecond delays and periods into calls
 * on the TimeUnit overloads. Those calls cast this to TaskScheduler6, so an implementation that is
 * not also a TaskScheduler6 fails with ClassCastException there. For example, schedule(true, task,
 * 500) becomes schedule(true, task, 500, TimeUnit.MILLISECONDS).
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TimedTaskScheduler {

    AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> function);

    /**
     * Relies on a TaskScheduler6 overload that takes a Consumer, a delay and a unit.
     */
    default AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> function, long delay) {
        return ((TaskScheduler6) this).schedule(async, function, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Delay and period are both taken as milliseconds; 1000, 50 means a first run after one
     * second, then every 50 ms.
     */
    default AsyncTaskHandler schedule(boolean async, Runnable runnable, long delay, long period) {
        return ((TaskScheduler6) this).schedule(async, runnable, delay, period, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler schedule(boolean async, Runnable runnable);

    default AsyncTaskHandler schedule(boolean async, Runnable runnable, long delay) {
        return ((TaskScheduler6) this).schedule(async, runnable, delay, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler schedule(boolean async, Runnable runnable, long delay, long period, TimeUnit unit);
}
