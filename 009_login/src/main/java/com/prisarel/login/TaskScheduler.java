/*
 * Schedules login tasks as Runnable or Consumer<LoginHandler> work, and each call returns a
 * LoginHandler. Implementations supply the variants that take an explicit TimeUnit. The default
 * overloads without a unit fix it to milliseconds and forward to them. Listing tasks and awaiting
 * termination go through the ListenerRegistry from getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    default Collection<LoginHandler> getTasks() {
        return this.getExecutor().snapshot();
    }

    LoginHandler schedule(Consumer<LoginHandler> task, long delay, long period, TimeUnit unit);

    LoginHandler schedule(Consumer<LoginHandler> task, long delay, TimeUnit unit);
    LoginHandler schedule(Runnable task);
    LoginHandler schedule(Runnable task, long delay, TimeUnit unit);
    LoginHandler schedule(Consumer<LoginHandler> task);

    ListenerRegistry getExecutor();

    void cancelAll();

    /**
     * Delegates to the executor's awaitDrain with the same timeout and unit.
     */
    default boolean awaitTermination(int i, TimeUnit timeUnit) throws InterruptedException {
        return this.getExecutor().awaitDrain(i, timeUnit);
    }

    /**
     * AutoConnectHandler uses this overload for retries, so its delay is read as milliseconds.
     */
    default LoginHandler schedule(Runnable task, long delay) {
        return this.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    default LoginHandler schedule(Runnable task, long delay, long period) {
        return this.schedule(task, delay, period, TimeUnit.MILLISECONDS);
    }

    default LoginHandler schedule(Consumer<LoginHandler> task, long delay, long period) {
        return this.schedule(task, delay, period, TimeUnit.MILLISECONDS);
    }

    default LoginHandler schedule(Consumer<LoginHandler> task, long l) {
        return this.schedule(task, l, TimeUnit.MILLISECONDS);
    }

    LoginHandler schedule(Runnable task, long delay, long period, TimeUnit unit);
}
