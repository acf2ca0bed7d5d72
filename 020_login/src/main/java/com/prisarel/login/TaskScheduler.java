/*
 * Scheduling contract that returns ManagedTask handles for immediate, delayed and repeating work.
 * Each kind of work comes in a Runnable form and in a form taking a Consumer of ManagedTask.
 * Implementations supply the TimeUnit-taking methods, run, cancelAll and getExecutor. The default
 * overloads fill in milliseconds, and awaitTermination and getTasks go straight to the ReplyWaiter
 * returned by getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    ManagedTask runLater(Runnable task, long delay, TimeUnit unit);

    /**
     * A delay without a unit is read as milliseconds, so runLater(task, 50) means 50 ms.
     */
    default ManagedTask runLater(Consumer<ManagedTask> task, long delay) {
        return this.runLater(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The timeout and its unit are passed through unchanged, and the result is whatever
     * ReplyWaiter.await returns.
     */
    default boolean awaitTermination(int timeoutSec, TimeUnit unit) throws InterruptedException {
        return this.getExecutor().await(timeoutSec, unit);
    }

    ManagedTask runTimer(Consumer<ManagedTask> task, long delay, long period, TimeUnit unit);

    ManagedTask runTimer(Runnable task, long delay, long period, TimeUnit unit);

    ManagedTask runLater(Consumer<ManagedTask> task, long delay, TimeUnit unit);

    void cancelAll();

    default ManagedTask runLater(Runnable task, long delay) {
        return this.runLater(task, delay, TimeUnit.MILLISECONDS);
    }

    ReplyWaiter getExecutor();

    default ManagedTask runTimer(Consumer<ManagedTask> task, long delay, long period) {
        return this.runTimer(task, delay, period, TimeUnit.MILLISECONDS);
    }

    ManagedTask run(Runnable task);

    ManagedTask run(Consumer<ManagedTask> task);

    default ManagedTask runTimer(Runnable task, long delay, long period) {
        return this.runTimer(task, delay, period, TimeUnit.MILLISECONDS);
    }

    default Collection<ManagedTask> getTasks() {
        return this.getExecutor().snapshot();
    }
}
