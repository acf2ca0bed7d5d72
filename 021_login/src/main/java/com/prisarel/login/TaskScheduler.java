/*
 * Defines task scheduling for the plugin. Each overload that takes a TimeUnit is abstract, and
 * each default overload without one forwards its delay or period as milliseconds; for example,
 * schedule(r, 500) runs r after 500 ms. Consumer variants receive a ScheduledTask2 when they run.
 * Listing tasks and awaiting their completion both go through the TaskExecutor returned by
 * getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    ScheduledTask2 schedule(Runnable runnable);

    default ScheduledTask2 schedule(Runnable runnable, long delay) {
        return schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    ScheduledTask2 schedule(Runnable runnable, long delay, TimeUnit unit);

    ScheduledTask2 schedule(Consumer<ScheduledTask2> task);

    default ScheduledTask2 schedule(Consumer<ScheduledTask2> task, long delay) {
        return schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    ScheduledTask2 schedule(Consumer<ScheduledTask2> task, long delay, TimeUnit unit);

    default ScheduledTask2 scheduleAtFixedRate(Runnable runnable, long initialDelay, long period) {
        return scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    ScheduledTask2 scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit);

    default ScheduledTask2 scheduleAtFixedRate(Consumer<ScheduledTask2> task, long initialDelay, long period) {
        return scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    ScheduledTask2 scheduleAtFixedRate(Consumer<ScheduledTask2> task, long initialDelay, long period, TimeUnit unit);

    default Collection<ScheduledTask2> getTasks() {
        // Returns the executor's snapshot, so the result reflects the tasks at the moment of the
        // call rather than a live view.
        return this.getExecutor().snapshot();
    }

    TaskExecutor getExecutor();

    void shutdown();

    default boolean awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
        // Returns the executor's awaitAll result within the given timeout. The int timeout is
        // widened to the executor's own parameter type.
        return this.getExecutor().awaitAll(timeout, unit);
    }
}
