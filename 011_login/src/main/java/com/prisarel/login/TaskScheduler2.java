/*
 * Declares how tasks are submitted, delayed or repeated, each call returning a LoginSession, in
 * both Runnable and Consumer<LoginSession> forms. The default methods add millisecond shortcuts
 * that forward to the TimeUnit versions, and delegate task listing and termination waiting to the
 * TaskLifecycle from getExecutor, so an implementation supplies only the abstract methods and that
 * executor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler2 {
    /**
     * submit takes a Consumer while submitConsumer takes a Runnable.
     */
    LoginSession submit(final Consumer<LoginSession> consumer);
    
    LoginSession submitConsumer(final Runnable runnable);
    
    LoginSession scheduleDelayed(final Runnable command, final long delay, final TimeUnit unit);
    
    LoginSession scheduleConsumerDelayed(final Consumer<LoginSession> task, final long delay, final TimeUnit unit);
    
    LoginSession scheduleAtFixedRate(final Runnable command, final long delay, final long interval, final TimeUnit unit);
    
    LoginSession scheduleConsumerAtFixedRate(final Consumer<LoginSession> task, final long delay, final long interval, final TimeUnit unit);
    
    void shutdown();
    
    TaskLifecycle getExecutor();
    
    /**
     * Both time arguments are read as milliseconds.
     */
    default LoginSession scheduleAtFixedRateMillis(final Runnable command, final long delay, final long interval) {
        return this.scheduleAtFixedRate(command, delay, interval, TimeUnit.MILLISECONDS);
    }
    
    default LoginSession scheduleConsumerAtFixedRateMillis(final Consumer<LoginSession> task, final long delay, final long interval) {
        return this.scheduleConsumerAtFixedRate(task, delay, interval, TimeUnit.MILLISECONDS);
    }
    
    default LoginSession scheduleMillis(final Runnable command, final long delay) {
        return this.scheduleDelayed(command, delay, TimeUnit.MILLISECONDS);
    }
    
    default LoginSession scheduleConsumerMillis(final Consumer<LoginSession> task, final long delay) {
        return this.scheduleConsumerDelayed(task, delay, TimeUnit.MILLISECONDS);
    }
    
    /**
     * Returns whatever the executor's snapshot() gives.
     */
    default Collection<LoginSession> getTasks() {
        return this.getExecutor().snapshot();
    }
    
    /**
     * Passes the executor's await result through; the timeout is an int here.
     */
    default boolean awaitTermination(final int timeout, final TimeUnit unit) throws InterruptedException {
        return this.getExecutor().await(timeout, unit);
    }
}
