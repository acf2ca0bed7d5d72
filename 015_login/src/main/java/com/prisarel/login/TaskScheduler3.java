/*
 * A scheduling contract for running Runnables, or Consumers that receive their own
 * AsyncTaskHandler, each with an async flag. The two default methods treat delays as milliseconds
 * and cast this to ExtendedTaskScheduler. An implementation that is not an ExtendedTaskScheduler
 * makes them throw ClassCastException.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler3 {
    AsyncTaskHandler schedule(boolean async, Runnable runnable);

    /**
     * This repeats rather than running once: for example, delay 1000 and period 500 are passed to
     * scheduleRepeating as 1000 ms and 500 ms.
     */
    default AsyncTaskHandler scheduleAfter(boolean async, Consumer<AsyncTaskHandler> callable, long delay, long period) {
        return ((ExtendedTaskScheduler) this).scheduleRepeating(async, callable, delay, period, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler scheduleLater(boolean async, Consumer<AsyncTaskHandler> callable, long delay) {
        return ((ExtendedTaskScheduler) this).scheduleDelayed(async, callable, delay, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler scheduleConsumer(boolean async, Consumer<AsyncTaskHandler> callable);

    AsyncTaskHandler scheduleWithUnit(boolean async, Runnable runnable, long delay, long period, TimeUnit timeUnit);
}
