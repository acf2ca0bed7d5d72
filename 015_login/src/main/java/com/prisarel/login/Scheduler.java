/*
 * Defines how tasks are queued, sync or async, to run now, after a delay or repeatedly; each call
 * returns an AsyncTaskHandler. The default helpers take milliseconds and pass them to
 * TaskScheduler6.schedule with TimeUnit.MILLISECONDS. They cast this to TaskScheduler6, so calling
 * them on an implementer that is not a TaskScheduler6 throws ClassCastException.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface Scheduler {

    AsyncTaskHandler scheduleConsumer(boolean async, Consumer<AsyncTaskHandler> runnable, long ticks, TimeUnit unit);

    AsyncTaskHandler scheduleNow(boolean async, Runnable runnable);

    AsyncTaskHandler scheduleConsumerNow(boolean async, Consumer<AsyncTaskHandler> runnable);

    /**
     * For example, a delay of 500 becomes schedule(async, runnable, 500, TimeUnit.MILLISECONDS).
     */
    default AsyncTaskHandler scheduleDelayed(boolean async, Runnable runnable, long milliseconds) {
        return ((TaskScheduler6)this).schedule(async, runnable, milliseconds, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler scheduleTimed(boolean async, Runnable runnable, long delay_ms, long period_ms) {
        return ((TaskScheduler6)this).schedule(async, runnable, delay_ms, period_ms, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler scheduleConsumerTimed(boolean async, Consumer<AsyncTaskHandler> runnable, long delay_ms, long period_ms) {
        return ((TaskScheduler6)this).schedule(async, runnable, delay_ms, period_ms, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler scheduleConsumerDelayed(boolean async, Consumer<AsyncTaskHandler> runnable, long milliseconds) {
        return ((TaskScheduler6)this).schedule(async, runnable, milliseconds, TimeUnit.MILLISECONDS);
    }
}
