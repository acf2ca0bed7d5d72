package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Default methods cast this to SchedulerImpl and read plain longs as milliseconds, so
 * implementations must extend SchedulerImpl.
 */
public interface TaskScheduler8 {

    AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer);

    /**
     * The delay is in milliseconds, so a delay of 1500 runs the task after 1.5 seconds.
     */
    default AsyncTaskHandler scheduleDelayed(boolean async, Runnable runnable, long delay) {
        return ((SchedulerImpl) this).scheduleDelayed(async, runnable, delay, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler scheduleDelayed(boolean async, Consumer<AsyncTaskHandler> consumer, long delay) {
        return ((SchedulerImpl) this).scheduleDelayed(async, consumer, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The overloads that take an explicit TimeUnit are the ones an implementation must supply.
     */
    AsyncTaskHandler scheduleRepeating(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long period, TimeUnit unit);

    default AsyncTaskHandler scheduleRepeating(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long period) {
        return ((SchedulerImpl) this).scheduleRepeating(async, consumer, delay, period, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler scheduleRepeating(boolean async, Runnable runnable, long delay, long period, TimeUnit unit);

    AsyncTaskHandler scheduleDelayed(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, TimeUnit unit);
}
