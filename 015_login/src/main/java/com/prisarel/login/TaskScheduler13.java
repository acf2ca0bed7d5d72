package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Helper interface for scheduling tasks.
 *
 * <p>Tasks can be executed once or periodically, either as a {@link Runnable} or as a
 * {@link Consumer} that receives an {@link AsyncTaskHandler}.</p>
 */
public interface TaskScheduler13 {

    /**
     * Schedules a consumer-based task to execute after the specified delay (milliseconds).
     *
     * @param async       whether the task should run asynchronously
     * @param handler     the task logic
     * @param initialDelay the delay before the first execution (milliseconds)
     * @return the task handler
     */
    default AsyncTaskHandler scheduleConsumer(boolean async, Consumer<AsyncTaskHandler> handler, long initialDelay) {
        // The cast means every implementation must also be a PlatformScheduler. Otherwise this
        // default throws ClassCastException.
        return ((PlatformScheduler) this).scheduleConsumer(async, handler, initialDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules a runnable to execute after the specified delay (milliseconds).
     *
     * @param async       whether the task should run asynchronously
     * @param runnable    the task to execute
     * @param initialDelay the delay before the first execution (milliseconds)
     * @return the task handler
     */
    default AsyncTaskHandler scheduleRunnable(boolean async, Runnable runnable, long initialDelay) {
        // The unit is fixed to milliseconds. Callers with a delay in another unit must use the
        // overload that takes an explicit TimeUnit, or the value is misread.
        return ((PlatformScheduler) this).scheduleRunnable(async, runnable, initialDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules a runnable to execute after the specified delay.
     *
     * @param async       whether the task should run asynchronously
     * @param runnable    the task to execute
     * @param initialDelay the delay before the first execution
     * @param delayUnit   the time unit of the delay
     * @return the task handler
     */
    AsyncTaskHandler scheduleRunnable(boolean async, Runnable runnable, long initialDelay, TimeUnit delayUnit);

    /**
     * Schedules a consumer-based task to execute after the specified delay.
     *
     * @param async       whether the task should run asynchronously
     * @param handler     the task logic
     * @param initialDelay the delay before the first execution
     * @param delayUnit   the time unit of the delay
     * @return the task handler
     */
    AsyncTaskHandler scheduleConsumer(boolean async, Consumer<AsyncTaskHandler> handler, long initialDelay, TimeUnit delayUnit);

    /**
     * Schedules a repeating runnable with an initial delay (milliseconds).
     *
     * @param async       whether the task should run asynchronously
     * @param runnable    the task to execute
     * @param initialDelay the delay before the first execution (milliseconds)
     * @param period      the delay between subsequent executions (milliseconds)
     * @return the task handler
     */
    default AsyncTaskHandler scheduleRunnable(boolean async, Runnable runnable, long initialDelay, long period) {
        // Both initialDelay and period are read as milliseconds. For example, 500 and 1000 give a
        // first run after half a second, then one run per second. This has the same
        // PlatformScheduler cast requirement as the other defaults.
        return ((PlatformScheduler) this).scheduleRunnable(async, runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedules a repeating runnable with an initial delay.
     *
     * @param async       whether the task should run asynchronously
     * @param runnable    the task to execute
     * @param initialDelay the delay before the first execution
     * @param period      the delay between subsequent executions
     * @param unit        the time unit of the delay and period
     * @return the task handler
     */
    AsyncTaskHandler scheduleRunnable(boolean async, Runnable runnable, long initialDelay, long period, TimeUnit unit);

    /**
     * Schedules a repeating consumer-based task with an initial delay.
     *
     * @param async       whether the task should run asynchronously
     * @param handler     the task logic
     * @param initialDelay the delay before the first execution
     * @param period      the delay between subsequent executions
     * @param unit        the time unit of the delay and period
     * @return the task handler
     */
    AsyncTaskHandler scheduleConsumer(boolean async, Consumer<AsyncTaskHandler> handler, long initialDelay, long period, TimeUnit unit);

    /**
     * Schedules a runnable to execute.
     *
     * @param async    whether the task should run asynchronously
     * @param runnable the task to execute
     * @return the task handler
     */
    AsyncTaskHandler scheduleRunnable(boolean async, Runnable runnable);
}
